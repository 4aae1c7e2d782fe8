/*
 * Name column for change nodes. The text is the node's name, the icon comes from ActionIcons for
 * the node's info, and rows sort by NameUtil.compareNames. The Object-typed overrides check for
 * null and cast before calling the typed versions, which do the work.
 */
package talvatra;

import com.miratra.app.gui.NameUtil;
import org.eclipse.swt.graphics.Image;

/**
 * Column that shows each change node's name, with an icon chosen by the node's change action.
 */
public final class ChangeNameColumn extends AbstractMergeInfoRenderer {
  /**
   * Read from LogStrings once, when the class is initialized, and passed to the base constructor
   * as the column title.
   */
  public static final String title = LogStrings.getNameLabel();

  public ChangeNameColumn() {
    super(title);
  }

  protected Image getIcon(final ChangeNode treeNode) {
    return ActionIcons.getIcon(treeNode.getInfo());
  }

  public String getText(final ChangeNode treeNode) {
    if (treeNode == null) {
      // A null row fails here, with the argument index in the message, before getName is reached.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return treeNode.getName();
  }

  /**
   * Sorting is by name through NameUtil, and the direction flag is applied by
   * Comparators.applySortOrder. Null rows are rejected rather than sorted.
   */
  public int compareItems(final ChangeNode e1, final ChangeNode e2, final boolean order) {
    if (e1 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (e2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // applySortOrder gets the raw name comparison and the order flag, and decides how the flag
    // changes the result.
    return Comparators.applySortOrder(NameUtil.compareNames(e1.getName(), e2.getName()), order);
  }

  /**
   * The Object-typed overrides cast to ChangeNode, so any other row type fails with
   * ClassCastException.
   */
  @Override
  protected Image getIcon(final Object treeNode) {
    return getIcon((ChangeNode) treeNode);
  }

  @Override
  public String getText(final Object treeNode) {
    if (treeNode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return getText((ChangeNode) treeNode);
  }

  @Override
  public int compareItems(final Object o1, final Object o2, final boolean sortOrder) {
    if (o1 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (o2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Both arguments were checked above, so each null fails with its own index, 0 or 1.
    return compareItems((ChangeNode) o1, (ChangeNode) o2, sortOrder);
  }
}
