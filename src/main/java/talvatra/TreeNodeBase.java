/*
 * Thin layer over TreeNode2 that types children as TreeNodeBase; notifyChildrenAdded calls
 * notifyRemoved and notifyChildrenCleared calls removeAllChildren.
 */
package talvatra;

import java.util.List;

public abstract class TreeNodeBase extends TreeNode2 {
	protected TreeNodeBase() {
	}

	protected void insertChild(int index, TreeNodeBase child) {
		super.insertChild(index, (TreeNode2)child);
	}

	protected void removeChild(TreeNodeBase child) {
		super.removeChild((TreeNode2)child);
	}

	protected List childNodes() {
		return this.getChildren();
	}

	protected final void notifyChildrenAdded() {
		this.notifyRemoved();
	}

	protected final void notifyChildrenCleared() {
		this.removeAllChildren();
	}
}
