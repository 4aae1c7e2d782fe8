package talvatra;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were first added; adding an element again
 * changes nothing.
 */
public final class ConnectorSet extends LinkedHashSet {
    public ConnectorSet() {
    }

    public ConnectorSet(Collection elements) {
        super(elements);
    }
}
