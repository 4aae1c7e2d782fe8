/*
 * Name column of the branch and tag browser. The Object-typed overrides cast to BrowserNode2 and
 * forward to typed helpers, which pick a branch or tag icon, show the node name and compare names.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class BranchTagNameColumn extends AbstractMergeInfoRenderer {
  public BranchTagNameColumn() {
    super("Name");
  }

  /**
   * Only branch and tag nodes are expected, so any other node type throws a BugException.
   */
  protected Image getImage(BrowserNode2 node) {
    // Branch nodes are tested before tag references, so a node that is both gets the branch icon.
    if ((node instanceof BranchNode)) {
      return NodeIcons2.getBranchIcon((BranchNode)node);
    }
    if ((node instanceof TagReference)) {
      return NodeIcons2.getTagIcon((TagReference)node);
    }
    throw new BugException();
  }

  public String getItemText(@NotNull BrowserNode2 node) {
    //noinspection ConstantConditions
    return node.getName();
  }

  /**
   * Sorts by name, and the flag passed through sets the sort direction.
   */
  public int compareItems(@NotNull BrowserNode2 a, @NotNull BrowserNode2 b, boolean numeric) {
    //noinspection ConstantConditions
    return Comparators.applyDirection(Comparators.compareValues(a.getName(), b.getName()), numeric);
  }

  /**
   * The cast throws ClassCastException for any element that is not a BrowserNode2.
   */
  @Override
  protected Image getImage(Object element) {
    return getImage((BrowserNode2)element);
  }

  @Override
  public String getText(@NotNull Object element) {
    return getItemText((BrowserNode2)element);
  }

  @Override
  public int compare(@NotNull Object a, @NotNull Object b, boolean numeric) {
    return compareItems((BrowserNode2)a, (BrowserNode2)b, numeric);
  }
}
