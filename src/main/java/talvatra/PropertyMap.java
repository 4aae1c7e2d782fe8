/*
 * Ordered list of PropertyEntry objects built from a raw name-to-bytes map, with values decoded
 * lazily by the entries on lookup. fromMap is the usual entry point and hands back the shared
 * EMPTY instance for null or empty input.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PropertyMap {
    /**
     * Shared instance for null or empty input; its backing list is immutable.
     */
    public static final PropertyMap EMPTY = new PropertyMap(Collections.emptyList());

    private final List entries;

    public static PropertyMap fromMap(Map props) {
        if (props == null || props.isEmpty()) {
            PropertyMap propertyMap = EMPTY;
            if (propertyMap == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return propertyMap;
        }

        // Entries are built from the map LogFlags.copyOf returns, in its iteration order.
        Map copied = LogFlags.copyOf(props);
        List entries = new ArrayList(copied.size());

        for (Object o : copied.entrySet()) {
            Map.Entry propEntry = (Map.Entry) o;

            byte[] value = (byte[]) propEntry.getValue();
            // A null value stops the build here rather than producing an entry with no value.
            Log2.requireNonNull(value);
            entries.add(new PropertyEntry((String) propEntry.getKey(), value));
        }

        PropertyMap map = new PropertyMap(entries);
        if (map == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return map;
    }

    public PropertyMap(List entries) {
        this.entries = entries;
    }

    /**
     * Linear scan: the first entry whose name equals the argument wins, a null name matches only a
     * null-named entry, and an absent name gives null.
     */
    public PropertyValue getValue(String name) {
        for (Object o : this.entries) {
            PropertyEntry entry = (PropertyEntry) o;

            if (Objects.equals(name, entry.getName())) {
                return entry.getValue();
            }
        }

        return null;
    }

    public List getProperties() {
        // Callers get a read-only view; changes to the backing list still show through it.
        List list = Collections.unmodifiableList(this.entries);
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    @Override
    public String toString() {
        String entriesStr = entries != null ? entries.toString() : "null";
        if (entriesStr == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return entriesStr;
    }
}
