package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that extracts info from {@link RevisionNode2}s.
 */
class GraphNodeAdapter implements NodeResolver {

	/**
	 * Returns the graph data of the given revision node.
	 */
	public NodeData getNode(final RevisionNode2 rn) {

		// Adapts RevisionNode2 to the layouter's NodeResolver; the Object overloads cast and fail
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
	public List getLinkedNodes(final RevisionNode2 node) {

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
	public Integer getRank(final RevisionNode2 node) {
		// The rank is the repository node's index, not a position in the graph.
		return node.getRepository().getIndex();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getRow(final Object element) {
		return getRank((RevisionNode2) element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getLinks(final Object element) {
		return getLinkedNodes((RevisionNode2) element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Node getNode(final Object element) {

		final Node node = getNode((RevisionNode2) element);
		if (node == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return node;
		}
	}
}
