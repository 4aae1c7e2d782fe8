/*
 * Visitor that records, in the shared topAdded set, every item of roots0 met as a visited entry or
 * as one of its exclusions. With recurse set, items the ChangeMatcher reports as locked are left
 * out. It never stops the walk.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class PathFilterVisitor implements NodeMergeRule<FileNode2>
{
    PathFilterVisitor(Set roots0, boolean recurse, ChangeMatcher roots0Filter, Set topAdded)
    {
        this.roots0 = roots0;
        this.recurse = recurse;
        this.roots0Filter = roots0Filter;
        this.topAdded = topAdded;
    }

    final Set roots0;
    final boolean recurse;
    final ChangeMatcher roots0Filter;
    final Set topAdded;

    @Override
    public boolean shouldMerge(final FileNode2 entry, final Collection exclusions, final Collection statuses, final FileNode2 inherited)
    {
        final LocalRoot item = entry.getEntry();

        // Example: with recurse false, any member of roots0 is added. With recurse true, it is
        // added only if isLocked is false.
        if (roots0.contains(item) && (!recurse || !roots0Filter.isLocked(entry)))
        {
            topAdded.add(item);
        }

        for (final Iterator i = exclusions.iterator(); i.hasNext();)
        {
            final StatusEntry2 exclusion = (StatusEntry2) i.next();
            final LocalRoot exclusionItem = exclusion.getEntry();

            if (roots0.contains(exclusionItem) && (!recurse || !roots0Filter.isLocked(exclusion)))
            {
                topAdded.add(exclusionItem);
            }
        }

        return true;
    }
}
