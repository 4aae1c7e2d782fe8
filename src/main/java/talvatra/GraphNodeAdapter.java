package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that extracts info from {@link RevisionGraphNode}s.
 */
class GraphNodeAdapter implements NodeResolver {

	/**
	 * Returns the graph data of the given revision node.
	 */
	public NodeData getNode(final RevisionGraphNode rn) {

		// Adapts RevisionGraphNode to the layouter's NodeResolver; the Object overloads cast and fail
		// with a ClassCastException for any other element type.
		final NodeData data = rn.getNode2();
		if (data == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return data;
		}
	}

	/**
	 * Returns the merge sources, merge targets and pending items of the given
	 * node.
	 */
	public List getLinkedNodes(final RevisionGraphNode node) {

		final List result = new ArrayList();

		// The order is merge sources, then merge targets, then pending items. A node appearing in
		// more than one list is kept more than once.
		result.addAll(node.getMergeSourcesList());
		result.addAll(node.getMergeTargets());
		result.addAll(node.getPendingItems());

		return result;
	}

	/**
	 * Returns the index of the repository node of the given node.
	 */
	public Integer getRank(final RevisionGraphNode node) {
		// The rank is the repository node's index, not a position in the graph.
		return node.getRepository().getIndex();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getRow(final Object element) {
		return getRank((RevisionGraphNode) element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getLinks(final Object element) {
		return getLinkedNodes((RevisionGraphNode) element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Node getNode(final Object element) {

		final Node node = getNode((RevisionGraphNode) element);
		if (node == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return node;
		}
	}
}
