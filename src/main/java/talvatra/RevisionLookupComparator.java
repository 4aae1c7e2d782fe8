package talvatra;

/**
 * Compares nodes to the target by revision number only; the path is ignored.
 */
final class RevisionLookupComparator implements Comparison
{
	final PathRevision target;

	RevisionLookupComparator(PathRevision target)
	{
		this.target = target;
	}

	public int compareToRevision(RevisionNode nodeA)
	{
		return Comparators.compare(nodeA.getRevision().getNumber(), target.getNumber());
	}

	@Override
	public int compare(Object target)
	{
		return compareToRevision((RevisionNode) target);
	}
}
