package talvatra;

import java.util.Iterator;

/**
 * Supplies layout ranks: ordinary nodes have no rank, and a root ranks 0 only when it has a live
 * trunk location.
 */
class GraphRankRule implements Indexer {

    /**
     * The builder which uses this instance.
     */
    final GraphNodeBuilder owner;

    /**
     * Creates a new instance.
     *
     * @param owner
     *            the builder which uses the new instance
     */
    GraphRankRule(final GraphNodeBuilder owner) {
        this.owner = owner;
    }

	/**
	 * Graph nodes don't have a rank of this kind.
	 *
	 * @param node
	 *            the {@link RevisionGraphNode} to return the rank for
	 * @return always null
	 */
	public Integer noRank(final RevisionGraphNode node) {
		return null;
	}

	/**
	 * Returns 0 if a child location of the given node that isn't dead is on
	 * the trunk.
	 *
	 * @param rn
	 *            the node to work with
	 * @return the rank for the given node or null
	 */
	public Integer rankForRoot(final RevisionGraphNode rn) {

		for (Iterator i = rn.getChildNodes().iterator(); i.hasNext();) {

			final RevisionGraphLocation ce = (RevisionGraphLocation) i.next();

			// A non-null revision marks a deleted location, which never places the node on the
			// trunk.
			if (ce.getRevision() != null) {
				continue;
			}

			final BranchLocation ml = ce.getLocation();

			if (ml != null && ml.getKind() == BranchKind.TRUNK) {
				return 0;
			}
		}

		return null;
	}

	@Override
	public Integer getRowIndex(final Object o) {
		return noRank((RevisionGraphNode) o);
	}

	@Override
	public Integer getColumnIndex(final Object o) {
		return rankForRoot((RevisionGraphNode) o);
	}

}
