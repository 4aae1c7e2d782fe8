package talvatra;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were first added; adding an element again
 * changes nothing.
 */
public final class ConnectorSet extends LinkedHashSet<Branch> {
    public ConnectorSet() {
    }

    public ConnectorSet(Collection elements) {
        super(elements);
    }

    /**
     * Replaces the links of this set by those of the other set, keeping their order.
     */
    public void copyFrom(ConnectorSet other) {
        clear();
        addAll(other);
    }
}
