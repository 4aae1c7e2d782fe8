/*
 * Keeps element contexts in a list used as a stack whose top is the end of the list. Push adds
 * there, and pop and peek read from there.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stack of the object elements being read, the innermost on top.
 */
final class NodeStack {
    private final List stack = new ArrayList();

    public void push(@NotNull ElementContext context) {
        stack.add(context);
    }

    @NotNull
    public ElementContext pop() {
        // On an empty stack the index is -1, so the list throws IndexOutOfBoundsException; peek
        // does the same.
        return (ElementContext) stack.remove(stack.size() - 1);
    }

    @NotNull
    public ElementContext peek() {
        return (ElementContext) stack.get(stack.size() - 1);
    }
}
