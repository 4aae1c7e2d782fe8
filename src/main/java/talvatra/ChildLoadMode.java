/*
 * Preset depths for tree syncing, 1 to 3 in declaration order, read through getDepth.
 */
package talvatra;

/**
 * How many levels below a collapsed node are loaded when a tree is synced; the children of the
 * root and of expanded nodes are always loaded.
 */
public enum ChildLoadMode {
    /**
     * Collapsed nodes get their children only, so they can show whether they can be expanded.
     */
    SINGLE(1),
    /**
     * Collapsed nodes get their children and grandchildren.
     */
    FIRST_LEVEL(2),
    /**
     * Collapsed nodes get three levels below them.
     */
    SECOND_LEVEL(3);

    /**
     * Set once for each constant; each constant's depth is one more than the one before it.
     */
    private final int depth;

    ChildLoadMode(int depth) {
        this.depth = depth;
    }

    /**
     * Number of levels loaded below a collapsed node.
     */
    public int getDepth() {
        return depth;
    }
}
