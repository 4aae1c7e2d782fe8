/*
 * Separates the node a selection stands for from the node that actions work on. It also exposes
 * the selection's change set and tree nodes, and copies its entries into a list the caller
 * supplies.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selected tree node that stands for one file node.
 */
public interface SingleSelection {
    /**
     * The node's own file node; null until it is known.
     */
    @Nullable
    FileNode2 getFileNode();

    /**
     * The file node that actions on this selection work on.
     */
    @Nullable
    FileNode2 getTarget();

    ChangeSet getChangeSet();

    /**
     * The selected tree nodes, each a SelectionNode.
     */
    @NotNull
    List getNodes();

    /**
     * Adds the entries of the selection to target and returns it.
     */
    @NotNull
    List toList(@NotNull List target);
}
