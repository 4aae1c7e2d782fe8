package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple set implementation for {@link SvnPath} objects, keyed by their normalized
 * comparable paths. A {@link PathSet} does not implement the standard collection interfaces.
 */
public class PathSet implements Iterable { //NOPMD

    /**
     * The map goes from comparable key to path, so adding a second path with the same key replaces
     * the first.
     */
    private final Map paths;

    /**
     * Create an empty {@link PathSet} instance.
     */
    public PathSet() {
        this.paths = new HashMap();
    }

    /**
     * Provide means to iterate over this set.
     *
     * @return an iterator instance
     */
    @Override
    public Iterator iterator() {
        return paths.values().iterator();
    }

    @Override
    public String toString() {
        // Prints the comparable keys, not the absolute paths.
        return paths.keySet().toString();
    }

    /**
     * Adds a path to the set.
     *
     * @param path new path to add to this set
     */
    public void add(final SvnPath path) {
        paths.put(path.getComparableKey(), path);
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    public int size() {
        return paths.size();
    }

    public void remove(final SvnPath path) {
        paths.remove(path.getComparableKey());
    }

    public boolean contains(final SvnPath path) {
        return paths.containsKey(path.getComparableKey());
    }

    public void clear() {
        paths.clear();
    }
}
