/*
 * Lists and orders the child directories of a File node. The labeler turns each directory into its
 * label, the given label order compares those labels, and this object is itself the comparator
 * handed to the sort.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Children of the merge preview's directory tree: the sub directories of a working-copy
 * directory, without the administrative directory, ordered by their labels.
 */
final class ColumnDefinitions implements ChildSorter {
    @NotNull
    private final NodeLabeler labeler;
    @NotNull
    private final Comparator<String> order;

    ColumnDefinitions(@NotNull NodeLabeler labeler, @NotNull Comparator<String> order) {
        this.labeler = labeler;
        this.order = order;
    }

    @Override
    public List getSortedChildren(Object node) {
        // Any node that is not a File has no children.
        if (!(node instanceof File)) {
            return Collections.emptyList();
        }
        File[] files = ((File) node).listFiles(file -> file.isDirectory() && !AdminDirectory.adminDirectoryName.equals(file.getName()));
        // listFiles returns null when the path is not a directory or cannot be read, and that
        // counts as having no children.
        if (files == null) {
            return Collections.emptyList();
        }
        List children = new ArrayList();
        Collections.addAll(children, files);
        Collections.sort(children, this);
        return children;
    }

    @Override
    public int compare(Object a, Object b) {
        return order.compare(labeler.getLabel(a), labeler.getLabel(b));
    }
}
