/*
 * Right-aligned table column that shows a node's removal revision. The cell text is the revision
 * number, or empty when there is none, and sorting compares revisions through
 * NullableLongComparator. getText and compare only cast their objects to BrowserNode2 and
 * delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RemovedAtColumn extends AbstractMergeInfoRenderer {
  public RemovedAtColumn() {
    super(TagBrowserStrings.getRemovedAtColumn());
  }

  /**
   * A null revision means the node was not removed, so the cell stays empty.
   */
  public String getRevisionText(@NotNull BrowserNode2 node) {
    //noinspection ConstantConditions
    Long revision = node.getRevision();
    return revision == null ? "" : String.valueOf(revision);
  }

  /**
   * Nodes without a removal revision are compared through the nullable comparator.
   */
  public int compareRevisions(@NotNull BrowserNode2 node1, @NotNull BrowserNode2 node2, boolean numeric) {
    //noinspection ConstantConditions
    return NullableLongComparator.compareNullable(node1.getRevision(), node2.getRevision(), numeric);
  }

  @Override
  public boolean isRightAligned() {
    // Right alignment lines up revision numbers of different lengths.
    return true;
  }

  @Override
  public String getText(@NotNull Object element) {
    return getRevisionText((BrowserNode2)element);
  }

  @Override
  public int compare(@NotNull Object e1, @NotNull Object e2, boolean descending) {
    return compareRevisions((BrowserNode2)e1, (BrowserNode2)e2, descending);
  }
}
