/*
 * Holds drive applicability entries whose roots must not overlap, and looks them up by root or by
 * file. The constructor asserts this non-overlap for every pair of entries. Each lookup is a
 * linear scan that returns the first match, or null when nothing matches.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DriveApplicabilityList implements Iterable
{
	public static DriveApplicabilityList of(final List items)
	{
		return new DriveApplicabilityList(items);
	}


	@Override
	public Iterator iterator()
	{
		// Iteration goes over a read-only view, so calling remove through the iterator throws.
		return Collections.unmodifiableList(items).iterator();
	}

	public DriveApplicability findByDrive(final LocalRoot id)
	{
		for (final Iterator i = items.iterator(); i.hasNext();) {
			final DriveApplicability applicability = (DriveApplicability) i.next();
			// An entry matches when its root overlaps the given root at all, not only when the two
			// are equal.
			if (LocalRoot.findOverlap(id, applicability.getRoot()) != null) {
				return applicability;
			}
		}
		return null;
	}

	public DriveApplicability findByFile(final File input)
	{
		for (final Iterator i = items.iterator(); i.hasNext();) {
			final DriveApplicability applicability = (DriveApplicability) i.next();
			// An entry matches when relativize returns non-null, i.e. when the file can be
			// expressed relative to the entry's path.
			if (RepositoryPaths.relativize(applicability.getPath(), input) != null) {
				return applicability;
			}
		}
		return null;
	}

	public List getIds()
	{
		final List r = new ArrayList();
		for (final Iterator i = items.iterator(); i.hasNext();) {
			final DriveApplicability applicability = (DriveApplicability) i.next();
			r.add(applicability.getRoot());
		}
		return r;
	}

	public List getItems()
	{
		return new ArrayList(items);
	}


	/**
	 * Every ordered pair of distinct entries is checked, so n entries cost n*(n-1) overlap checks;
	 * for example, 3 entries cost 6. The caller's list is then kept as given.
	 */
	private DriveApplicabilityList(final List items)
	{
		for (final Iterator i = items.iterator(); i.hasNext();) {
			final DriveApplicability i1 = (DriveApplicability) i.next();
			for (final Iterator j = items.iterator(); j.hasNext();) {
				final DriveApplicability j1 = (DriveApplicability) j.next();
				if (i1 == j1) {
					continue;
				}
				Log2.assertTrue(LocalRoot.findOverlap(i1.getRoot(), j1.getRoot()) == null);
			}
		}
		this.items = items;
	}


	private final List items;

}
