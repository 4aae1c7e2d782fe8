/*
 * Holds two SetProvider lambdas. Each casts the node to FileTreeNode and gathers statuses into a
 * fresh HashSet, either from the node alone or recursively from its whole subtree.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

/**
 * Set providers for the nodes of a working-copy selection tree.
 */
public final class NodeConstants {
    /**
     * The status entries that a node holds itself.
     */
    public static final SetProvider SETS = node -> new HashSet(((FileTreeNode) node).getStatuses());

    /**
     * The status entries of a node and of every node below it.
     */
    public static final SetProvider ALL_KINDS = node -> collectAll((FileTreeNode) node, new HashSet());

    private NodeConstants() {
    }

    /**
     * Recurses depth first into every child, adding into one shared result, so a status found at
     * several nodes appears once. Each tree level adds one stack frame.
     */
    private static Set collectAll(FileTreeNode node, Set result) {
        result.addAll(node.getStatuses());
        for (FileTreeNode child : node.getChildNodes()) {
            collectAll(child, result);
        }
        return result;
    }
}
