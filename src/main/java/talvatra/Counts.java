/*
 * Immutable result of a count computation. The private constructor makes the of factory the only
 * way to create one, and the three ints are stored without range checks.
 */
package talvatra;

/**
 * How many modified, remote and ignored changes a count computation found.
 */
public final class Counts {
    private final int modified;
    private final int remote;
    private final int ignored;

    public static Counts of(int modified, int remote, int ignored) {
        return new Counts(modified, remote, ignored);
    }

    private Counts(int modified, int remote, int ignored) {
        this.modified = modified;
        this.remote = remote;
        this.ignored = ignored;
    }

    public int getModified() {
        return modified;
    }

    public int getRemote() {
        return remote;
    }

    public int getIgnored() {
        return ignored;
    }
}
