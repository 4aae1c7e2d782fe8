/*
 * Renders and toggles check boxes for BranchTagTree's option nodes. A leaf node carrying an option
 * is checked when its filter is in checkedNodes, and a group node carrying text shows checked,
 * mixed or unchecked from its depth count. Each toggle updates checkedNodes and the counts, then
 * saves through the model. When a group's tri-state may have changed, it schedules an asynchronous
 * pass that notifies the root's children between beginUpdate and endUpdate.
 */
package talvatra;

import java.util.Iterator;

import com.miratra.app.gui.CheckState;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class BranchTagTreeModel extends OptionRenderer {
  @NotNull
  final BranchTagPanel owner;

  BranchTagTreeModel(BranchTagPanel panel) {
    super();
    owner = panel;
  }

  @Override
  public boolean isCheckable(@NotNull Object node) {
    // Only nodes with an option or a text label are checkable; the hidden root has neither and
    // reports UNKNOWN.
    return isExpandable((OptionNode) node);
  }

  public boolean isExpandable(@NotNull OptionNode node) {
    return node.option != null || node.text != null;
  }

  @Override
  @NotNull
  public CheckState getCheckState(@NotNull Object node) {
    return getCheckState((OptionNode) node);
  }

  @Override
  public void setCheckState(@NotNull Object node) {
    toggleCheck((OptionNode) node);
  }

  @NotNull
  public CheckState getCheckState(@NotNull OptionNode node) {
    if (node.option != null) {
      final CheckState state = owner.model.checkedNodes.contains(node.option) ? CheckState.CHECKED : CheckState.UNCHECKED;
      return state;
    }
    else if (node.text != null) {
      // A depth of 0 means unchecked and a depth equal to the child count means checked. Anything
      // between is mixed, for example 2 of 3.
      if (node.depth == 0) {
        return CheckState.UNCHECKED;
      }
      final CheckState state = node.depth == node.getChildCount()
          ? CheckState.CHECKED
          : CheckState.MIXED;
      return state;
    }
    else {
      return CheckState.UNKNOWN;
    }
  }

  public void toggleCheck(@NotNull OptionNode node) {
    boolean woken = false;
    if (node.option != null) {
      final OptionNode parent = (OptionNode) node.getParent();
      if (owner.model.checkedNodes.contains(node.option)) {
        owner.model.checkedNodes.remove(node.option);
        // woken records whether the parent group's display changes. For example, unchecking one of
        // 3 fully checked leaves drops depth from 3 to 2, turning checked into mixed.
        final boolean wasComplete = (parent.depth == parent.children2.size());
        parent.depth--;
        woken |= wasComplete || (parent.depth == 0);
      }
      else {
        owner.model.checkedNodes.add(node.option);
        final boolean wasUnselected = (parent.depth == 0);
        parent.depth++;
        woken |= wasUnselected || (parent.depth == parent.children2.size());
      }
    }
    else if (node.text != null) {
      // A fully checked group clears all its children. A mixed or unchecked group checks all of
      // them, so clicking a mixed group selects everything.
      if (node.depth == node.getChildCount()) {
        owner.model.checkedNodes.removeAll(node.children2);
        node.depth = 0;
      }
      else {
        owner.model.checkedNodes.addAll(node.children2);
        node.depth = node.children2.size();
      }
      woken = true;
    }
    owner.model.save();
    if (woken) {
      // The refresh runs on the SWT thread only if the tree control is not disposed, and finally
      // ensures endUpdate follows beginUpdate.
      SwtThreads.runAsyncUnlessDisposed(new Runnable() {
        public void run() {
          owner.treeView.beginUpdate();
          try {
            for (Iterator it = owner.model.root.getChildren().iterator(); it.hasNext(); ) {
              final OptionNode eachMember = (OptionNode) it.next();
              eachMember.notifyRemoved();
            }
          }
          finally {
            owner.treeView.endUpdate();
          }
        }
      }, owner.treeView.getControl());
    }
  }
}
