/*
 * Orders merge ranges by target revision, then by end revision, then by start revision, each
 * compared with PathRevisionOrder.COMPARATOR. MergeRangeModel.getRangesFor uses it to sort the
 * ranges found for a node.
 */
package talvatra;

import java.util.Comparator;

class MergeRangeComparator implements Comparator {
  final MergeRangeModel model;

  MergeRangeComparator(MergeRangeModel x) {
    this.model = x;
  }

  public int compareRanges(MergeRange2 range1, MergeRange2 range2) {
    int i = PathRevisionOrder.COMPARATOR.compare(range1.getTarget(), range2.getTarget());
    if (i != 0) {
      return i;
    }
    i = PathRevisionOrder.COMPARATOR.compare(range1.getEnd(), range2.getEnd());
    if (i != 0) {
      return i;
    }
    return PathRevisionOrder.COMPARATOR.compare(range1.getStart(), range2.getStart());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareRanges((MergeRange2) o1, (MergeRange2) o2);
  }
}
