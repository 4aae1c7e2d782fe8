/*
 * Visitor that WorkingCopyRefresher.processChanges runs over a repository model. It sorts each
 * visited node and its exclusions into the shared collections given to the constructor. Every
 * visited entry and exclusion goes into touched, and nodes of another context are then passed
 * over. For each exclusion that is not excluded, pathMap tells whether its path has a URL. Without
 * one, a known item goes under its change set's message in collector or into resolved. With one,
 * the item goes either to resolved and movedFiles or under that URL's change set in mergeMap.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class MoveDetector implements NodeMergeRule<FileNode2>
{
    MoveDetector(WorkingCopyRefresher outer, Set touched, NodeContext node, FileStatus lookup, ChangeSetStore locks, ChangeMatcher filter, Set resolved, Map pathMap, Set known, PathMultimap collector, Set movedFiles, PathMultimap mergeMap)
    {
        this.outer = outer;
        this.touched = touched;
        this.node = node;
        this.lookup = lookup;
        this.locks = locks;
        this.filter = filter;
        this.resolved = resolved;
        this.pathMap = pathMap;
        this.known = known;
        this.collector = collector;
        this.movedFiles = movedFiles;
        this.mergeMap = mergeMap;
    }

    final WorkingCopyRefresher outer;
    final Set touched;
    final NodeContext node;
    final FileStatus lookup;
    final ChangeSetStore locks;
    final ChangeMatcher filter;
    final Set resolved;
    final Map pathMap;
    final Set known;
    final PathMultimap collector;
    final Set movedFiles;
    final PathMultimap mergeMap;

    @Override
    public boolean shouldMerge(final FileNode2 entry, final Collection exclusions, final Collection statuses, final FileNode2 inherited)
    {
        // Recorded before the context check, so entries of other subtrees count as touched too.
        touched.add(entry.getEntry());

        for (final Iterator i = exclusions.iterator(); i.hasNext();)
        {
            final StatusEntry2 exclusion = (StatusEntry2) i.next();
            touched.add(exclusion.getEntry());
        }

        if (entry.getContext() != node)
        {
            // Ensure we are not checking outside the specified working copy subtree:
            return true;
        }

        final LocalRoot item = lookup.findItem(entry.getPath().requireRelativeTo(node.getPath()));
        final ChangeSet existingItems = locks.findFor(item);
        // The visited node itself can only be marked resolved here; it never gets a change set
        // assignment.
        if (existingItems != null && filter.isLocked(entry) && existingItems.isDropUncommittable())
        {
            resolved.add(item);
        }

        for (final Iterator i = exclusions.iterator(); i.hasNext();)
        {
            final StatusEntry2 exclusion = (StatusEntry2) i.next();
            final RepositoryPath exclusionPath = exclusion.getPath().requireRelativeTo(node.getPath());

            // Ignore excluded paths:
            if (filter.isExcluded(exclusion))
            {
                // Nothing to check
            } else
            {
                final LocalRoot exclusionItem = lookup.findItem(exclusionPath);

                // Check if the file has moved:
                final String url = (String) pathMap.get(exclusionPath);
                // No URL for this path: what happens depends on whether the item is in known and
                // on the change set it currently has.
                if (url == null)
                {
                    if (known.contains(exclusionItem))
                    {
                        final ChangeSet set = locks.findFor(exclusionItem);
                        // The item stays in collector unless it is locked and its set drops
                        // uncommittable items. A known item without a set is resolved as well.
                        if (set != null && (!filter.isLocked(exclusion) || !set.isDropUncommittable()))
                        {
                            collector.put(set.getMessage(), exclusionItem.getFile());
                        } else
                        {
                            resolved.add(exclusionItem);
                        }
                    } else
                    {
                        resolved.add(exclusionItem);
                    }
                } else
                {
                    // getOrCreate supplies the change set for this URL, so the lock check below
                    // always has a set to ask.
                    final ChangeSet creator = locks.getOrCreate(new ChangeSetDescriptor(url, true, false));

                    if (filter.isLocked(exclusion) && creator.isDropUncommittable())
                    {
                        resolved.add(exclusionItem);
                        movedFiles.add(exclusion.getEntry().getFile());
                    } else
                    {
                        // Assign the item to the change set of its new URL:
                        mergeMap.put(creator, exclusionItem);
                    }
                }
            }
        }

        return true;
    }
}
