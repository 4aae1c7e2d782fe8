package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A tree that shows the nodes of one change set of a working-copy model.
 */
public interface TreeSelection {
    @NotNull
    ChangeSet getChangeSet();

    /**
     * The working-copy model whose nodes the tree shows.
     */
    @NotNull
    VcsModel2 getTree();
}
