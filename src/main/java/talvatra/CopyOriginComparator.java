package talvatra;

import java.util.Comparator;

/**
 * Compares two copy origins by revision number.
 */
final class CopyOriginComparator implements Comparator {

	/**
	 * The single instance of this comparator.
	 */
	public static final Comparator INSTANCE = new CopyOriginComparator();

	/**
	 * Creates a new instance.
	 */
	private CopyOriginComparator() {
		super();
	}

	/**
	 * Compares two copy origins by revision.
	 *
	 * @param q
	 *            the first copy
	 * @param q1
	 *            the second copy
	 * @return the result of the comparison
	 */
	public int compareRevisions(final CopyOrigin q, final CopyOrigin q1) {
		// The comparison uses the copy revision from the key and ignores the deletion revision.
		// The comparator keeps no state, so the single shared instance is enough.
		return Comparators.compare(q.getRevisionKey().getRevision(), q1.getRevisionKey().getRevision());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(final Object o, final Object o1) {
		return compareRevisions((CopyOrigin) o, (CopyOrigin) o1);
	}
}
