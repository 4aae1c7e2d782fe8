package talvatra;

/**
 * The kind of change an icon of the commit table stands for. Several item types share one kind:
 * empty parents, missing items and removals are all EMPTY.
 */
public enum IconKind {
    EMPTY,
    ADDED,
    COPIED,
    MOVED,
    MODIFIED,
    REPLACED,
    UNCOMMITTABLE;

    /**
     * Rows of the commit table sort by kind in the order declared here.
     */
    public long getSortKey() {
        return ordinal();
    }
}
