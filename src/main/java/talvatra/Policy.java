/*
 * Immutable set of three flags that tell a status scan what to collect beyond status. DEFAULT
 * collects everything.
 */
package talvatra;

/**
 * Which data a status scan collects besides the status: versioned properties, and from the file
 * system the size and the modification time of each file.
 */
public final class Policy {
    public static final Policy DEFAULT = new Policy(true, true, true);

    private final boolean properties;
    private final boolean size;
    private final boolean timestamp;

    public Policy(boolean properties, boolean size, boolean timestamp) {
        this.properties = properties;
        this.size = size;
        this.timestamp = timestamp;
    }

    public boolean includeProperties() {
        return properties;
    }

    public boolean includeSize() {
        return size;
    }

    public boolean includeTimestamp() {
        return timestamp;
    }

    /**
     * Whether anything has to be read from the file system.
     */
    public boolean includeFileSystemData() {
        // Properties are left out because they are not read from the file system, so Policy(true,
        // false, false) gives false.
        return size || timestamp;
    }
}
