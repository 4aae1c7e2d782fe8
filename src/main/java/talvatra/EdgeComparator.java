/*
 * Orders Branch objects for sorting: first by start row, then by end row, then by the row the
 * NodeResolver gives for each end's value.
 */
package talvatra;

import java.util.Comparator;

final class EdgeComparator implements Comparator {
  final NodeResolver nameTable;

  EdgeComparator(NodeResolver nametable) {
    this.nameTable = nametable;
  }

  public int compareEdges(Branch edge1, Branch edge2) {
    final Node start1 = edge1.getStart();
    final Node start2 = edge2.getStart();

    int compValue = Comparators.compare(start1.getRow(), start2.getRow());
    if(compValue != 0) {
      return compValue;
    }

    final Node end1 = edge1.getEnd();
    // An end without a row counts as Integer.MAX_VALUE, so such edges sort after edges from the
    // same start row that do have an end row.
    final int endRow1 = end1.hasRow() ? end1.getRow() : Integer.MAX_VALUE;
    final Node end2 = edge2.getEnd();
    final int endRow2 = end2.hasRow() ? end2.getRow() : Integer.MAX_VALUE;

    compValue = Comparators.compare(endRow1, endRow2);
    if(compValue != 0) {
      return compValue;
    }

    return Comparators.compare(
        nameTable.getRow(end1.getValue()),
        nameTable.getRow(end2.getValue()));
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    // Arguments that are not Branch objects fail the cast.
    return compareEdges((Branch)obj1, (Branch)obj2);
  }
}
