/*
 * Wraps a single-column tree view whose root holds one FileNode2 and whose children come from a
 * ChildProvider passed in by the caller. createControl builds the view; showItem then sets or
 * clears the root, syncs its children and ensures a selection.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Single-column tree that shows one FileNode2 as its root, with that node's children below it.
 */
public final class FileTreeChooser {
	private final NodeLabeler selectionModel;
	private final PathMatcher repository;

	private TreeViewBase treeView;

	public FileTreeChooser(@NotNull PathMatcher repository) {
		selectionModel = new NodeNameConverter();
		this.repository = repository;
	}

	public TreeViewBase getTreeView() {
		return treeView;
	}

	/**
	 * Value of the currently selected node, which is not necessarily the root; null when nothing
	 * is selected.
	 */
	public FileNode2 getSelectedItem() {
		ObjectNode2 selection = (ObjectNode2)treeView.getSelectedNode();
		return selection != null ? (FileNode2)selection.getValue() : null;
	}

	/**
	 * Returns the root node's value, which is the FileNode2 last passed to showItem, or null once
	 * the tree has been cleared.
	 */
	public FileNode2 getSelectedNode() {
		ObjectNode2 node = (ObjectNode2)treeView.getRoot();
		return node != null ? (FileNode2)node.getValue() : null;
	}

	/**
	 * Must be called before any other method, because treeView stays null until then.
	 */
	public Control createControl(Composite parent, Point size) {
		// The renderer gets no model or selection source, only the matcher and the parent's DPI
		// factor.
		treeView = SingleColumnTable.create(parent, true, size, TableView.createAdapter(new ChangeItemRenderer(
			null, null, repository, false, SwtUtils.getDpiFactorOf(parent)
		)));
		treeView.setSelectionSilent(true);
		treeView.setRootVisible(false);
		return treeView.getTree();
	}

	/**
	 * Null clears the tree and hides the root. Otherwise an existing root node is reused by
	 * swapping its value, and only a missing one is created.
	 */
	public void showItem(FileNode2 selection, ChildProvider context) {
		if (selection == null) {
			treeView.setRoot(null);
			treeView.setRootVisible(false);
         return;
      }

		ObjectNode2 node = (ObjectNode2)treeView.getRoot();
		if (node != null) {
			node.setValue(selection);
		} else {
			node = new ObjectNode2(selection);
			treeView.setRoot(node);
		}
		treeView.setRootVisible(true);

		// Children come from the given provider wrapped in a SortedChildProvider with
		// selectionModel, and the sync loads them with ChildLoadMode.SINGLE.
		SortedChildProvider childProvider = new SortedChildProvider(selectionModel, context);
		TreeSyncAdapter sourceHandler = new TreeSyncAdapter(childProvider);

      TreeSyncer.sync(treeView, sourceHandler, ChildLoadMode.SINGLE);

		// Selects the root when syncing left nothing selected.
		if (getSelectedItem() == null) {
			treeView.selectRoot();
		}
	}
}
