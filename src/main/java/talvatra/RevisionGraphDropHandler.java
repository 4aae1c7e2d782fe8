/*
 * Paints graph nodes during a drag according to how the hovered node relates to the dragged nodes.
 * classifyDrop picks the relation and paintItem maps it to color, bold style and selection state.
 * graphColors exists from initialize until release disposes it.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class RevisionGraphDropHandler extends ThemeColorProvider {
	private GraphColorSet graphColors;

	/**
	 * Checks run in a fixed order over the whole list: merge targets give COPY, then merge sources
	 * give LOCATION, then pending items give a merge kind. For example, one dragged node targeting
	 * the hovered node yields COPY even if another lists it as a source. No match throws
	 * BugException.
	 */
	public static DropOperation classifyDrop(Branch node, List transferredTree) {
		RevisionGraphNode hoveredNode = (RevisionGraphNode)node.getEndValue();

		for (Iterator iterator = transferredTree.iterator(); iterator.hasNext();) {
			RevisionGraphNode transferredNode = (RevisionGraphNode) ((NodePainter) iterator.next()).getNode();
			if (transferredNode.getMergeTargets().contains(hoveredNode)) {
				return DropOperation.COPY;
			}
		}

		for (Iterator iterator = transferredTree.iterator(); iterator.hasNext();) {
			RevisionGraphNode transferredNode = (RevisionGraphNode) ((NodePainter) iterator.next()).getNode();
			if (transferredNode.getMergeSourcesList().contains(hoveredNode)) {
				return DropOperation.LOCATION;
			}
		}

		for (Iterator iterator = transferredTree.iterator(); iterator.hasNext();) {
			RevisionGraphNode transferredNode = (RevisionGraphNode) ((NodePainter) iterator.next()).getNode();
			if (transferredNode.getPendingItems().contains(hoveredNode)) {
				MergeRange2 range = transferredNode.findMergeInfo(hoveredNode);
				// A missing merge range counts as complete.
				return range == null || range.isCompletelyMerged() ? DropOperation.MERGE_COMPLETE : DropOperation.MERGE_PARTIAL;
			}
		}

		throw new BugException();
	}

	@Override
	public void initialize(@NotNull Display display) {
		super.initialize(display);
		this.graphColors = new GraphColorSet(display);
	}

	@Override
	public void release() {
		super.release();

		GraphColorSet.disposeQuietly(this.graphColors);
	}

	@Override
	protected GraphColorSet getGraphColors() {
		return graphColors;
	}

	public RevisionGraphDropHandler() {
		super(new GraphPalette());
	}

	@Override
	public void paintItem(Branch node, List transferredTree, boolean hot, PaintTarget target) {
		DropOperation operation = classifyDrop(node, transferredTree);

		// LOCATION is painted bold in the unavailable color and skips the superclass painting.
		if (operation == DropOperation.LOCATION) {
			target.setColor(graphColors.getUnavailableColor());
			target.setStyle(SWT.BOLD);
			return;
		}

		if (operation == DropOperation.COPY) {
			super.paintItem(node, transferredTree, hot, target);
			return;
		}

		// Both merge kinds are bold; only a partial merge is drawn selected.
		if (operation == DropOperation.MERGE_COMPLETE) {
			target.setSelected(false);
		} else if (operation == DropOperation.MERGE_PARTIAL) {
			target.setSelected(true);
		} else {
			throw new BugException();
		}

		target.setStyle(SWT.BOLD);

		super.paintItem(node, transferredTree, hot, target);
	}
}
