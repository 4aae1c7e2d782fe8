/*
 * Implementers supply getChildren and compare; getSortedChildren then orders the children with the
 * provider itself as the comparator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Typed child sorter: supplies the children of a node and orders them with itself.
 */
public interface ChildrenProvider<T> extends ChildSorter<T> {
    List getChildren(T node);

    @Override
    @SuppressWarnings("unchecked")
    default List getSortedChildren(Object node) {
        // Sorts a copy, so the provider's own list is never reordered.
        final List children = new ArrayList(getChildren((T) node));
        // Collections.sort is stable, so children that compare as equal keep their getChildren
        // order.
        Collections.sort(children, this);
        return children;
    }
}
