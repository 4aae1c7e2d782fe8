/*
 * Right-aligned column that shows each node's location revision as text and sorts by that revision
 * through NullableLongComparator. Elements must be BrowserNode2 instances.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionNumberColumn extends AbstractMergeInfoRenderer {
  public RevisionNumberColumn() {
    super(TagBrowserStrings.getRevisionColumn());
  }

  public String getRevisionNumberText(@NotNull BrowserNode2 node) {
    //noinspection ConstantConditions
    return String.valueOf(node.getLocation().getRevision());
  }

  /**
   * compare passes its descending flag through to this parameter, which is named numeric.
   */
  public int compareRevisionNumbers(@NotNull BrowserNode2 node1, @NotNull BrowserNode2 node2, boolean numeric) {
    //noinspection ConstantConditions
    return NullableLongComparator.compareNullable(node1.getLocation().getRevision(), node2.getLocation().getRevision(), numeric);
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }

  @Override
  public String getText(@NotNull Object element) {
    return getRevisionNumberText((BrowserNode2)element);
  }

  @Override
  public int compare(@NotNull Object e1, @NotNull Object e2, boolean descending) {
    return compareRevisionNumbers((BrowserNode2)e1, (BrowserNode2)e2, descending);
  }
}
