/*
 * Wraps LinkedHashSet so iteration follows first insertion; copyFrom empties the set before
 * adding, so elements absent from the other set are dropped.
 */
package talvatra;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were first added; adding an element again
 * changes nothing.
 */
public final class ConnectorSet<E> extends LinkedHashSet<E> {
    public ConnectorSet() {
    }

    public ConnectorSet(Collection<? extends E> elements) {
        super(elements);
    }

    /**
     * Replaces the elements of this set by those of the other set, keeping their order.
     */
    public void copyFrom(ConnectorSet<? extends E> other) {
        clear();
        addAll(other);
    }
}
