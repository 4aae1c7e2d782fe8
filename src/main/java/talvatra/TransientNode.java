/*
 * Creates a tree node that has only a label: the second constructor argument is null, and both the
 * child list and the status list are empty immutable lists.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the file tree that stands for no working-copy item, such as the placeholder shown
 * while a directory is still being scanned. Selecting it does not count as picking something else.
 */
public class TransientNode extends FileTreeNode {
    public TransientNode(@NotNull String label) {
        super(label, null, Collections.<FileTreeNode>emptyList(), Collections.<StatusEntry2>emptyList());
    }
}
