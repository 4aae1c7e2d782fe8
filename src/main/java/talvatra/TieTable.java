/*
 * Groups tie anchors by the row of the tie node that opened each group, kept in insertion order.
 * addTie reuses the group on the tie's row or opens a new one, adding each anchor only once. Every
 * lookup scans the list linearly.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Store all anchors placed as tie points for branches.
 */
class TieTable {
  private final List groups = new ArrayList();

  public void addTie(@NotNull Node tie, @NotNull Node anchor) {
    AnchorGroup group = findGroup(tie.getRow());
    if (group == null) {
      group = new AnchorGroup(tie);
      groups.add(group);
    }
    if (!group.ties.contains(anchor))
      group.ties.add(anchor);
  }

  public boolean hasTieAt(int row) {
    return findGroup(row) != null;
  }

  // Collects the ties of all groups between the given rows.
  @NotNull
  public List getTiesBetween(int row0, int row1) {
    // Both bounds are inclusive; with no match the immutable empty list is returned, so callers
    // must not add to it.
    List result = null;
    Iterator it = groups.iterator();
    while (it.hasNext()) {
      AnchorGroup group = (AnchorGroup) it.next();
      int row = group.node.getRow();
      if (!(row0 <= row && row <= row1))
        continue;

      if (result == null)
        result = new ArrayList();
      result.addAll(group.ties);
    }
    result = result != null ? result : Collections.emptyList();
    return result;
  }

  /**
   * Drops every group on the given row or below, removing through the iterator so the scan stays
   * valid.
   */
  public void removeFrom(int row) {
    Iterator it = groups.iterator();
    while (it.hasNext()) {
      AnchorGroup group = (AnchorGroup) it.next();
      if (group.node.getRow() >= row)
        it.remove();
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  List getGroups() {
    return groups;
  }

  private AnchorGroup findGroup(int row) {
    Iterator it = groups.iterator();
    while (it.hasNext()) {
      AnchorGroup group = (AnchorGroup)it.next();
      if (group.node.getRow() == row)
        return group;
    }
    return null;
  }

}
