/*
 * Callbacks about SWT tree item selection, clicks and double-clicks on tree nodes, plus notice of
 * attachment to a TreeViewBase.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

public interface ItemEventListener {
  void onItemSelected(TreeNode2 data, TreeItem item);

  void onItemClicked(TreeNode2 node, Event event);

  void onItemDoubleClicked(TreeNode2 node, Event event);

  void onViewAttached(TreeViewBase owner);
}
