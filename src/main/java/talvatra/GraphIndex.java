package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides support for looking up nodes by arbitrary combination of node data.
 */
public final class GraphIndex {

	/**
	 * The root node of the source tree.
	 */
	private final RevisionNode4 root;

	/**
	 * Contains all of the nodes, allowing for the combined list to be retrieved
	 * easily.
	 */
	private final List nodes;

	/**
	 * Makes it fast to look up the node for a given file revision.
	 */
	private final Map nodesByRevision;

	/**
	 * Stores an index of all revisions to quickly lookup file revisions by
	 * path.
	 */
	private final PathMultimap revisionIndex;

	/**
	 * Creates a new instance around the given tree root.
	 *
	 * @param root
	 *            the root node of the source tree
	 * @param nodes
	 *            the nodes of the index
	 */
	public GraphIndex(final RevisionNode4 root, final List nodes) {

		if (root == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}
		if (nodes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
		}

		this.root = root;
		// The list is kept as given, not copied, so getNodeList exposes the same list, while
		// getNodes hands out a copy.
		this.nodes = nodes;

		nodesByRevision = indexNodes(nodes, new HashMap());
		revisionIndex = indexRevisions(nodes, PathMultimap.createEmpty());
	}

	/**
	 * Returns the root node of the source tree this index represents.
	 *
	 * @return this index's source tree
	 */
	public RevisionNode4 getRoot() {
		return root;
	}

	/**
	 * Searches this index for a node that corresponds to the given revision.
	 *
	 * @param revision
	 *            the revision to find the corresponding node for
	 * @return the node (may be null)
	 */
	public RevisionNode3 getRevisionNode(final RevisionedPath revision) {
		return (RevisionNode3) nodesByRevision.get(revision);
	}

	/**
	 * Returns a copy of the list of all nodes registered with this index.
	 *
	 * @return a list of all nodes
	 */
	public List getNodes() {

		// A fresh copy, so callers may modify it without touching the index.
		final List copy = new ArrayList(nodes);
		if (copy == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return copy;
		}
	}

	/**
	 * Returns the original list of registered nodes.
	 *
	 * @return the node list (never null)
	 */
	List getNodeList() {

		final List result = nodes;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	/**
	 * Looks up the node that corresponds to the specified revision, either by
	 * its own revision or by one of its copy origins.
	 *
	 * @param revision
	 *            the revision that identifies the interesting file
	 * @return the corresponding node (may be null)
	 */
	RevisionGraphNode findNode(final RevisionedPath revision) {
		return (RevisionGraphNode) nodesByRevision.get(revision);
	}

	/**
	 * Finds the node of the latest recorded revision of the given path that
	 * isn't at a higher revision.
	 *
	 * @param revision
	 *            the {@link RevisionedPath} to the node to search for
	 * @return the found node (may be null)
	 */
	public RevisionGraphNode findNodeAtOrBefore(final RevisionedPath revision) {

		if (revision == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}

		// Copy-origin keys are part of the revision index, so the result may be the node that a
		// copy was collapsed into.
		final List entries = new ArrayList(revisionIndex.get(revision.getPath()));

		Collections.sort(entries, RevisionedPathComparator.INSTANCE);

		// The entries are scanned from the highest revision down, and the first one not above the
		// request is taken. For recorded r10, r20 and r30, a request for r25 returns the node of
		// r20. A request below r10, or for an unknown path, returns null.
		Collections.reverse(entries);

		RevisionGraphNode result = null;

		for (Iterator i = entries.iterator(); i.hasNext();) {

			final RevisionedPath rp = (RevisionedPath) i.next();

			if (rp.getRevision() <= revision.getRevision()) {
				result = (RevisionGraphNode) nodesByRevision.get(rp);
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the complete index of all recorded revisions grouped by file
	 * path.
	 *
	 * @return the index
	 */
	public PathMultimap getRevisionIndex() {

		final PathMultimap index = revisionIndex;
		if (index == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return index;
		}
	}

	/**
	 * Adds all nodes to the specified node map by their associated revision.
	 *
	 * @param nodes
	 *            the nodes to be added
	 * @param result
	 *            the result map
	 * @return the given map with all nodes added
	 */
	private static Map indexNodes(final List nodes, final Map result) {

		for (Iterator i = nodes.iterator(); i.hasNext();) {

			final RevisionGraphNode node = (RevisionGraphNode) i.next();

			// A node is found both by its own revision and by each collapsed copy origin. If two
			// nodes share a key, the later one in the list wins.
			result.put(node.getRevision(), node);

			for (Iterator j = node.getCopies().iterator(); j.hasNext();) {

				final CopyOrigin copy = (CopyOrigin) j.next();

				result.put(copy.getRevisionKey(), node);
			}
		}

		return result;
	}

	/**
	 * Creates a revision index from the specified nodes.
	 *
	 * @param nodes
	 *            used to extract revision information from
	 * @param index
	 *            where to add the revisions (will be updated)
	 * @return the given index including all revisions provided by the specified
	 *         nodes
	 */
	private static PathMultimap indexRevisions(final List nodes, final PathMultimap index) {

		if (nodes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}

		for (Iterator i = nodes.iterator(); i.hasNext();) {

			final RevisionGraphNode node = (RevisionGraphNode) i.next();
			final RevisionedPath revision = node.getRevision();

			// Copy-origin keys are indexed under their own paths, so lookups by path also reach
			// collapsed copies.
			index.put(revision.getPath(), revision);

			for (Iterator j = node.getCopies().iterator(); j.hasNext();) {

				final CopyOrigin copy = (CopyOrigin) j.next();

				index.put(copy.getRevisionKey().getPath(), copy.getRevisionKey());
			}
		}

		return index;
	}
}
