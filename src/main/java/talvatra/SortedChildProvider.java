/*
 * Child sorter that fetches a node's children from a ChildProvider and orders them by their
 * labels. getSortedChildren sorts a fresh copy, so the provider's list is left untouched. Because
 * Collections.sort is stable, children with equal labels keep the provider's order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SortedChildProvider
        implements ChildSorter
{
    private final NodeLabeler labeler;
    private final ChildProvider childProvider;

    public SortedChildProvider(NodeLabeler a_labelProvider, ChildProvider a_childProvider)
    {
        labeler = a_labelProvider;
        childProvider = a_childProvider;
    }

    @Override
    public List getSortedChildren(Object a_node)
    {
        List children = new ArrayList(childProvider.getChildren(a_node));
        Collections.sort(children, this);
        return children;
    }

    @Override
    public int compare(Object a_object1, Object a_object2)
    {
        return Comparators.compareValues(labeler.getLabel(a_object1), labeler.getLabel(a_object2));
    }
}
