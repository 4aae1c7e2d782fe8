/*
 * Sorts branches by the start node's tracker minimum, then by start row. Branches on the same row
 * must share one start node and are then ordered by where each end value appears in that node's
 * link list from the resolver. A value missing from the list gets index -1 and so sorts first.
 */
package talvatra;

import java.util.Comparator;
import java.util.List;

class BranchComparator implements Comparator {
  private final NodeResolver nodeResolver;

  public BranchComparator(NodeResolver nodeResolver) {
    this.nodeResolver = nodeResolver;
  }

  public int compareBranches(Branch b1, Branch b2) {
    Node startAnchor1 = b1.getStart();
    Node startAnchor2 = b2.getStart();

    int result = Comparators.compareInts(startAnchor1.getTracker().getMinimum(), startAnchor2.getTracker().getMinimum());
    if (result != 0)
      return result;

    result = Comparators.compareInts(startAnchor1.getRow(), startAnchor2.getRow());
    if (result != 0)
      return result;

    Log2.assertTrue(startAnchor1 == startAnchor2);
    List group = nodeResolver.getLinks(startAnchor1.getValue());
    Object o1 = b1.getEnd().getValue();
    Object o2 = b2.getEnd().getValue();
    result = Comparators.compareInts(group.indexOf(o1), group.indexOf(o2));
    return result;
  }

  public int compare(Object o1, Object o2) {
    return compareBranches((Branch)o1, (Branch)o2);
  }
}
