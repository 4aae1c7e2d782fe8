package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A value map where {@link talvatra.SvnPath} instances act as keys, but actual values
 * have to be passed to the methods. The main difference to a map is that the user
 * does not have to pass an equivalent {@link talvatra.SvnPath} instance in order
 * to get the corresponding value.
 */
public class PathMap { //NOPMD

    /**
     * Keeps the path object that was passed in for each key, so toPathSet returns those paths
     * rather than rebuilding them.
     */
    private final Map keys;
    private final Map values;

    /**
     * Create a new {@link PathMap} instance.
     */
    public PathMap() {
        this.keys = new HashMap();
        this.values = new HashMap();
    }

    /**
     * Attempts to get an entry for key <code>path</code>.
     *
     * @param path path to look for
     * @return an object associated with path <code>path</code> or <code>null</code>
     *         if none could be found
     */
    public Object get(final SvnPath path) {
        return values.get(path.getComparableKey());
    }

    /**
     * Put a new element into the map.
     *
     * @param path  relative state path, the comparableKey of which denotes the key
     * @param value the value to map from <code>path</code>
     */
    public void put(final SvnPath path, final Object value) {
        // A later put with the same comparable key replaces both the stored path and its value.
        keys.put(path.getComparableKey(), path);
        values.put(path.getComparableKey(), value);
    }

    /**
     * Remove an element from the map.
     *
     * @param path the path to remove
     * @return the value associated with the path
     */
    public Object remove(final SvnPath path) {
        keys.remove(path.getComparableKey());
        return values.remove(path.getComparableKey());
    }

    /**
     * Copy contents to a new {@link PathSet}.
     *
     * @return a new path set
     */
    public PathSet toPathSet() {
        final PathSet result = new PathSet();
        // Iteration follows HashMap order, which is unspecified.
        for (Iterator iterator = keys.values().iterator(); iterator.hasNext(); ) {
            final SvnPath path = (SvnPath)iterator.next();
            result.add(path);
        }
        return result;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }
}
