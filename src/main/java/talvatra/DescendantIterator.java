/*
 * Walks a tree with an explicit stack instead of recursion, so the depth of the tree does not grow
 * the call stack.
 */
package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a node and all nodes below it, depth first in pre-order (a node before its children).
 */
public final class DescendantIterator implements Iterator {
    private final Deque<TreeNode2> pending = new ArrayDeque<>();

    public DescendantIterator(@NotNull TreeNode2 root) {
        pending.push(root);
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }

        TreeNode2 node = pending.pop();
        List children = node.getChildren();
        // Children are pushed last to first so the first child is popped next. Example: a root
        // with children A and B, where A has child C, yields root, A, C, B.
        for (int i = children.size() - 1; i >= 0; i--) {
            pending.push((TreeNode2) children.get(i));
        }
        return node;
    }
}
