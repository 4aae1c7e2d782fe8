/*
 * Mirrors a SingleColumnTable's selected paths as a list of nodes. The constructor registers a
 * SelectionChangeForwarder on the table, so each table change calls refresh. refresh rereads the
 * selected paths and stops if they equal the last snapshot; otherwise it stores the new paths,
 * rebuilds the node list from each path's last node and fires a selection change.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the current selection of a {@link SingleColumnTable} object.
 */
public class NodeSelection extends AbstractSelectionModel {
	private final List previousPaths = new ArrayList();
	private final List selectedNodes = new ArrayList();
	private final SingleColumnTable source;

  public NodeSelection(final SingleColumnTable source) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    this.source = source;
    source.addChangeListener(new SelectionChangeForwarder(this));
  }

	@Nullable
	public TreeNode2 getSelectedNode() {
		// Yields a node only when exactly one is selected; an empty selection or a selection of
		// several nodes gives null.
		return selectedNodes.size() == 1 ? (TreeNode2) selectedNodes.get(0) : null;
	}

	public List getSelectedNodes() {
		// Callers get a read-only view of the live list, so it shows the changes of later
		// refreshes.
		List selectedNodes = Collections.unmodifiableList(this.selectedNodes);
		if (selectedNodes == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return selectedNodes;
	}

	public int getSelectedCount() {
		return this.selectedNodes.size();
	}

	void refresh() {
		List selectedPaths = this.source.getSelectedPaths();
		// Comparing against a copy of the last paths stops repeated table notifications from
		// firing duplicate selection events.
		if (Objects.equals(this.previousPaths, selectedPaths)) {
			return;
		}

		this.previousPaths.clear();
		this.previousPaths.addAll(selectedPaths);

		this.selectedNodes.clear();
		Iterator iterator = selectedPaths.iterator();

		while (iterator.hasNext()) {
			TreePath treePath = (TreePath) iterator.next();
			// Each path contributes its last node, so the node list keeps the table's path order.
			this.selectedNodes.add(treePath.getLastNode());
		}

		this.fireSelectionChanged();
	}
}
