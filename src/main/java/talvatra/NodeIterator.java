/*
 * Walks a list by index from 0 upward, returning each element once and throwing
 * NoSuchElementException when it runs out.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Read-only iterator over the nodes of a {@link ChainedList}, in insertion order.
 */
final class NodeIterator implements Iterator {
    private final List nodes;
    /**
     * Starts at 0 and only grows. The list is read through, not copied, so changes to it during
     * iteration are seen.
     */
    private int index;

    NodeIterator(List nodes) {
        this.nodes = nodes;
    }

    @Override
    public boolean hasNext() {
        return index < nodes.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nodes.get(index++);
    }
}
