package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree that shows the nodes of one change set of a working-copy model, and selects among them.
 */
public interface TreeSelection {
    @NotNull
    ChangeSet getChangeSet();

    /**
     * The working-copy model whose nodes the tree shows.
     */
    @NotNull
    VcsModel2 getTree();

    /**
     * Selects the node, or clears the selection for null.
     */
    void select(@Nullable ObjectNode2 node);
}
