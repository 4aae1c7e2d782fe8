/*
 * Hosts the branch and tag check tree inside a multi-component panel. createContent builds a
 * single-column table rendered by BranchTagTreeModel over the BranchTagTree's root. The focus set
 * is that table's focus control, so getFocusControls depends on createContent having assigned
 * treeView first.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class BranchTagPanel extends MultiComponentPanel {
  SingleColumnTable treeView;
  final BranchTagTree model;

  BranchTagPanel(BranchTagTree model, String name, String title, FocusManager focusManager) {
    super(name, title, focusManager);
    this.model = model;
  }

  @Override
  protected Set getFocusControls() {
    return Collections.singleton(treeView.getFocusControl());
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    final BranchTagTreeModel renderer = new BranchTagTreeModel(this);
    treeView = SingleColumnTable.createMultiLine(parent, false, new Point(100, 100), renderer);
    // With the root hidden, the Branches, Tags and Obsolete groups appear as top-level rows. Only
    // Branches starts expanded, and only if that group was created.
    treeView.setRootVisible(false);
    treeView.setRoot(model.root);
    if (model.branchesGroup != null) {
      treeView.setExpanded(model.branchesGroup, true);
    }
    return treeView.getTree();
  }
}
