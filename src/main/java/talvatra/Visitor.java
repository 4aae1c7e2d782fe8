/*
 * Callback for a parents-first walk over file nodes, each passed with its status entries and
 * externals entries.
 */
package talvatra;

import java.util.List;

/**
 * Visits the file nodes of a walk, parents before children: the node, its status entries, its
 * externals' entries and the parent node (null for the walk's root). Returning false stops the
 * walk below the node. Implementations override one of the two names.
 */
public interface Visitor {
    /**
     * Each default forwards to the other, so whichever of the two names an implementation
     * overrides answers both.
     */
    default boolean visit(FileNode2 node, List entries, List externals, FileNode2 parent) {
        return accept(node, entries, externals, parent);
    }

    default boolean accept(FileNode2 node, List entries, List externals, FileNode2 parent) {
        return visit(node, entries, externals, parent);
    }
}
