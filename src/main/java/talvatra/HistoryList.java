/*
 * Most-recent-first list of strings, kept in entries_, that add moves to the front and then trims,
 * and that is stored as a config collection. Nulls may come in through read and stay in the list.
 * getItems filters them out of its snapshot, and trim skips them when counting.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list of recently used entries, most recent first.
 *
 */
public class HistoryList {
    /**
     * Get a snapshot of entries.
     */
    public List<String> getItems() {
        final List<String> result;
        // Copies the list so the caller's snapshot is unaffected by later add or clear calls. Null
        // entries can come in through read.
        result = new ArrayList<String>(entries_);

        // Ignore null-entries.
        for (final Iterator<String> it = result.iterator(); 
                it.hasNext();) {
            final String next = it.next();
            if (next == null) {
                it.remove();
            }
        }

        // A read-only view of the filtered copy; changing it throws.
        return Collections.unmodifiableList(result);
    }

    /**
     * Adds a path to list of recent entries.
     * @param path Path to add
     * @param maxCount Max number of entries allowed.
     */
    public void add(String path, int maxCount) {
        // Removes the first existing occurrence so the path moves to the front instead of
        // appearing twice.
        entries_.remove(path);
        // Example: [b, a] plus a with maxCount 2 gives [a, b].
        entries_.add(0, path);
        // Trimming after the insert counts the new path among the maxCount kept.
        this.trim(maxCount);
    }

    /**
     * Clears the list.
     */
    public void clear() {
        entries_.clear();
    }

    /**
     * Keeps the first maxCount non-null entries and drops later ones. Nulls are neither counted
     * nor removed. For example, maxCount 2 turns [a, null, b, c] into [a, null, b]. Zero or a
     * negative count removes every non-null entry.
     */
    private void trim(int maxCount) {
        final Iterator<String> it = entries_.iterator();
        for (; it.hasNext();) {
            final String next = it.next();
            if (next == null) {
                continue;
            }
            // maxCount counts down once per non-null entry, and every non-null entry after it goes
            // negative is removed. With maxCount 2, a and b bring it to 0, then c takes it to -1
            // and is dropped.
            maxCount--;
            if (maxCount >= 0) {
                continue;
            }
            it.remove();
        }
    }

    /**
     * Saves list to config.
     * @param name collection element name
     * @param out Writer
     */
    public void write(String name, ConfigWriter out) throws ConfigException {
        // Writes the list in its current order, including any null entries.
        out.setCollection(name, entries_);
    }

    /**
     * Reads list from config.
     * @param name collection element name
     * @param in Reader
     */
    public void read(String name, ConfigReader in) throws ConfigException {
        // Reads straight into entries_ with no trim, so the stored length is kept.
        in.getCollection(name, entries_);
    }

    private final List<String> entries_ = new ArrayList<String>();
}
