/*
 * Compares a RevisionNode4's context revision number with a fixed target revision, which lets
 * isMergeCovered binary-search a path's nodes.
 */
package talvatra;

final class RevisionLookupComparator implements Comparison
{
	final RevisionedPath target;

	RevisionLookupComparator(RevisionedPath target)
	{
		this.target = target;
	}

	public int compareToRevision(RevisionNode4 nodeA)
	{
		return Comparators.compare(nodeA.getContext().getRevision(), target.getRevision());
	}

	@Override
	public int compare(Object target)
	{
		return compareToRevision((RevisionNode4) target);
	}
}
