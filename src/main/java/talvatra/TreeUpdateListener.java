/*
 * Scan callbacks that mark a node as scanning and select its row in the tree. Both callbacks run
 * on the SWT thread through runSync and do nothing while the model has no root. updateSelection
 * finds the table node for a repository node by walking the repository node's parent chain.
 */
package talvatra;

import java.util.Iterator;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

public final class TreeUpdateListener implements ScanListener {
	private final RepositoryModel scanner;
	private final SingleColumnTable tree;

	public TreeUpdateListener(@NotNull RepositoryModel scanner) {
		this.scanner = scanner;
		// The tree view is fetched once, when the listener is created.
		tree = scanner.getTreeSelection(true);
	}

	@Override
	public void onScanStart(final RepositoryNode scanNode) {
		SwtThreads.runSync(new Runnable() {

			public void run() {
				// No root means no tree to update, so the node is not marked either.
				if (TreeUpdateListener.this.scanner.getRoot() == null)
					return;
				scanNode.setScanning(true);
				updateSelection(scanNode);
			}
		}, scanner);
	}

	@Override
	public void onScanEnd(final RepositoryNode scanNode) {
		SwtThreads.runSync(new Runnable() {

			public void run() {
				if (TreeUpdateListener.this.scanner.getRoot() == null)
					return;
				scanNode.setScanning(false);
				// The scanned node stays selected, so the files panel shows its listing.
				updateSelection(scanNode);
			}
		}, scanner);
	}

	private void updateSelection(RepositoryNode selection) {
		if (selection == null) {
			tree.select(null);
			return;
		}

		ObjectNode2 node = findTreeNode(selection);
		// With no row found, it asserts that an identity lookup also finds none and leaves the
		// selection as it is.
		if (node == null) {
			Log2.assertTrue(findTreeNode((RepositoryNode) Identity.of(selection)) == null, "No node found for " + selection);
		}
		else
			tree.select(node);
	}

	/**
	 * Recursively finds the ancestor's row, then searches its children by identity (==), not
	 * equals. Example: for c under b under the root, the root row is found first, then b among its
	 * children, then c among b's; a missing ancestor row gives null.
	 */
	private ObjectNode2 findTreeNode(RepositoryNode requested) {
		RepositoryNode parent = requested.getParent();
		if (parent == null) {
			ObjectNode2 root = Log2.requireNonNull(scanner.getRoot());
			return root.getValue() != requested ? null : root;
		}

		ObjectNode2 parentNode = findTreeNode(parent);
		if (parentNode == null)
			return null;
		for (Iterator i = parentNode.getChildren().iterator(); i.hasNext();) {
			ObjectNode2 child = (ObjectNode2) i.next();
			if (child.getValue() == requested)
				return child;
		}

		return null;
	}
}
