/*
 * Static display helpers for tree nodes. A non-null revision marks a tag or branch as removed and
 * picks the removed icon. Top-level branch nodes get no icon and no revision label, and they
 * cannot be selected.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

final class NodeIcons2 {
  public static Image getTagIcon(TagReference node) {
    if (node.getRevision() != null) {
      return AppIcons.getTagTagRemoved();
    }
    return AppIcons.getTagTag();
  }

  public static Image getBranchIcon(BranchNode node) {
    if (node.isTopLevel()) {
      return null;
    }
    if (node.getRevision() != null) {
      return AppIcons.getTagBranchRemoved();
    }
    return AppIcons.getTagBranch();
  }

  @Nullable
  public static String getRevisionLabel(BranchNode node) {
    if (node.isTopLevel()) {
      return null;
    }
    return String.valueOf(node.getLocation().getRevision());
  }

  public static boolean isSelectable(BranchNode node) {
    return !node.isTopLevel();
  }
}
