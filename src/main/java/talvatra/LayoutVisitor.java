/*
 * Callbacks for the three kinds of layout node: items, folders and tabs.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the nodes of a dock layout, parents before children; see {@link LayoutSpec#visit}.
 */
public interface LayoutVisitor {
    void visitItem(@NotNull LayoutItem item);

    void visitFolder(@NotNull LayoutSpec folder);

    void visitTab(@NotNull LayoutTab tab);
}
