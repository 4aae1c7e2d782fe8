/*
 * Walks a tree depth-first from one root. Each element's children go to the front of the queue
 * before the element is visited, so visit sees elements in pre-order. Iteration yields only what
 * visit passes to setNext and pauses at the first such value.
 */
package talvatra;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class ExpandingIterator extends LookaheadIterator {
    private final List queue = new LinkedList();

    protected abstract Collection expand(Object element);

    protected abstract void visit(Object element);

    protected ExpandingIterator(Object root) {
        this.queue.add(root);
    }

    @Override
    protected final void computeNext() {
        while (this.queue.size() > 0) {
            Object element = this.queue.remove(0);
            this.queue.addAll(0, this.expand(element));
            this.visit(element);
            if (this.isReady()) {
                return;
            }
        }

    }
}
