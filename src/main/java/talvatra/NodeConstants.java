package talvatra;

import java.util.HashSet;

/**
 * Set providers for the nodes of a working-copy selection tree.
 */
public final class NodeConstants {
    /**
     * The status entries that a node holds itself.
     */
    public static final SetProvider SETS = node -> new HashSet(((Node2) node).getStatuses());

    private NodeConstants() {
    }
}
