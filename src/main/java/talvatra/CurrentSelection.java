/*
 * Resolves any selection object to one file node through type tests in a fixed order. Groups and
 * collections are searched through the private first method, which calls find again for each
 * element. firstOf, getFirst and from each just call find.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the file node that the current selection stands for. The selection may be given as a file
 * node, a tree node (a directory node, a single selection or a group of nodes) or a collection of
 * those; the first file node found wins. Anything else, null included, gives null.
 */
final class CurrentSelection {
    private CurrentSelection() {
    }

    @Nullable
    static FileNode2 find(@Nullable Object selection) {
        // The first matching type test decides, so the order matters only for an object of several
        // of these types.
        if (selection instanceof FileNode2) {
            return (FileNode2) selection;
        }
        if (selection instanceof DirectoryNode) {
            return ((DirectoryNode) selection).getFileNode();
        }
        if (selection instanceof SingleSelection) {
            return ((SingleSelection) selection).getFileNode();
        }
        if (selection instanceof SelectionGroup) {
            return first(((SelectionGroup) selection).getSelections());
        }
        if (selection instanceof Collection) {
            return first((Collection) selection);
        }
        return null;
    }

    @Nullable
    static FileNode2 firstOf(@Nullable Object selection) {
        return find(selection);
    }

    @Nullable
    static FileNode2 getFirst(@Nullable Object selection) {
        return find(selection);
    }

    @Nullable
    static FileNode2 from(@Nullable Object selection) {
        return find(selection);
    }

    @Nullable
    private static FileNode2 first(Collection selections) {
        // Elements are tried in iteration order and may themselves be groups or collections, so
        // nesting is searched depth first. For example, [[], [fileA], fileB] gives fileA, and an
        // empty collection gives null.
        for (Iterator iterator = selections.iterator(); iterator.hasNext(); ) {
            FileNode2 node = find(iterator.next());
            if (node != null) {
                return node;
            }
        }
        return null;
    }
}
