/*
 * Orders a log node's children by name for display, sorting a fresh copy of the child list with
 * this object as the comparator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RevisionNodeNameSorter implements ChildSorter {
  final LogTable logTable;

  RevisionNodeNameSorter(final LogTable owner) {
    logTable = owner;
  }

  /**
   * Sorts a copy, so the node's own child list is not reordered.
   */
  public List sortedItems(final RevisionNode node) {
    final List<RevisionNode> children = new ArrayList<>(node.getChildren());
    // Collections.sort is stable, so children with equal names keep their original relative order.
    Collections.sort(children, this);
    return children;
  }

  /**
   * Children are ordered by name only.
   */
  public int compareItems(final RevisionNode n1, final RevisionNode n2) {
    return Comparators.compareStrings(n1.getName(), n2.getName());
  }

  @Override
  public List getSortedChildren(final Object node) {
    // The argument is cast to RevisionNode; any other node type throws ClassCastException.
    return sortedItems((RevisionNode) node);
  }

  @Override
  public int compare(final Object o1, final Object o2) {
    return compareItems((RevisionNode) o1, (RevisionNode) o2);
  }
}
