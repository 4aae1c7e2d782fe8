/*
 * Fixed set of change statuses for the compare table, each with an internal name, a display label
 * and a sort rank; fromDiffKind maps a DiffKind plus a label flag to one of them.
 */
package talvatra;

import com.miratra.app.gui.Named;
import org.apache.subversion.javahl.DiffSummary.DiffKind;

class ChangeStatus implements Named, Comparable {

  /**
   * Ranks 0 to 5 follow declaration order. Three constants share the name "modified" and differ
   * only in label and rank, so toString cannot tell them apart but compareTo can.
   */
  public static final ChangeStatus added = new ChangeStatus("added", "Added", 0);

  public static final ChangeStatus removed = new ChangeStatus("removed", "Removed", 1);

  public static final ChangeStatus modifiedWithLabel = new ChangeStatus("modified", ColumnLabels.modifiedContentAndPropsText(), 2);

  public static final ChangeStatus modified = new ChangeStatus("modified", "Modified", 3);

  public static final ChangeStatus modifiedWithAltLabel = new ChangeStatus("modified", ColumnLabels.modifiedPropsOnlyText(), 4);

  public static final ChangeStatus unchanged = new ChangeStatus("unchanged", "Unchanged", 5);

  private final String statusName;

  private final String label;

  private final int order;

  public static ChangeStatus fromDiffKind(DiffKind diffKind,
                                          boolean showLabels) {
    if (diffKind == DiffKind.modified) {
      if (showLabels) {
        return modifiedWithLabel;
      }
      return modified;
    }

    if (diffKind == DiffKind.added) {
      return added;
    }

    if (diffKind == DiffKind.deleted) {
      return removed;
    }

    // Any kind other than modified, added or deleted is asserted to be normal. With showLabels, a
    // normal kind still maps to modifiedWithAltLabel, rank 4.
    Checks.assertTrue(diffKind == DiffKind.normal);

    if (showLabels) {
      return modifiedWithAltLabel;
    }
    return unchanged;
  }

  private ChangeStatus(String statusName, String label, int order) {
    this.statusName = statusName;
    this.label = label;
    this.order = order;
  }

  @Override
  public String getName() {
    return this.label;
  }

  @Override
  public int compareTo(Object object) {
    // A non-ChangeStatus argument fails this cast with ClassCastException. For example, added
    // (rank 0) compared with unchanged (rank 5) sorts first.
    ChangeStatus other = (ChangeStatus) object;
    return Comparators.compareInts(this.order, other.order);
  }

  @Override
  public String toString() {
    return this.statusName;
  }
}
