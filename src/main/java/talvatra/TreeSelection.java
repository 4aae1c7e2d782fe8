/*
 * Tree view contract over one change set: it exposes that set and the bindings of the roots whose
 * nodes it shows.
 */
package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A tree that shows the nodes of one change set of a working-copy model.
 */
public interface TreeSelection {
    @NotNull
    ChangeSet getChangeSet();

    /**
     * The bindings of the roots whose nodes the tree shows; the tree node built for a root is
     * kept by its binding.
     */
    @NotNull
    Collection getTree();
}
