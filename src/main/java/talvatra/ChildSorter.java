/*
 * Comparator over child objects that also returns a node's children in sorted order.
 */
package talvatra;

import java.util.Comparator;
import java.util.List;

public abstract interface ChildSorter<T>
        extends Comparator<T>
{
    public abstract List getSortedChildren(Object a_node);
}
