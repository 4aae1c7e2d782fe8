/*
 * Holds a target path with its .base, .local and .repository companions. detect returns null
 * unless the target's own status is present and modified and all three companions are found among
 * the unversioned entries. The private constructor means instances come only from detect.
 */
package talvatra;

import java.util.Iterator;
import java.util.Map;

public final class ConflictSet
{
    public static ConflictSet detect(final LocalRoot parent, final Map entries)
    {
        final RemoteStatus root = (RemoteStatus) entries.get(parent);
        if (root == null)
        {
            return null;
        }

        // A null isModified counts as not modified, so no set is built.
        if (!Boolean.TRUE.equals(root.isModified()))
        {
            return null;
        }

        // Check whether this is a complete conflict set:
        LocalRoot base = null;
        LocalRoot local = null;
        LocalRoot repository = null;
        for (final Iterator j = entries.keySet().iterator(); j.hasNext();)
        {
            final LocalRoot item = (LocalRoot) j.next();
            final RemoteStatus entry = (RemoteStatus) entries.get(item);
            if (item == parent || entry == null || entry.isVersioned())
            {
                // Only unversioned entries other than the parent are candidates.
                continue;
            }

            final String childPath = item.getPathString();
            if (!childPath.startsWith(parent.getPathString()))
            {
                // Skip paths not starting with the parent path.
                continue;
            }

            // Example: parent a.txt and child a.txt.local give the suffix .local. a.txt.base2
            // would count as base too, because only the start of the suffix is checked.
            final String suffix = childPath.substring(parent.getPathString().length());
            // If two entries match the same suffix, the one seen last in map iteration order is
            // kept.
            if (suffix.startsWith(".base"))
            {
                base = item;
            } else if (suffix.startsWith(".local"))
            {
                local = item;
            } else if (suffix.startsWith(".repository"))
            {
                repository = item;
            }
        }

        if (base != null && local != null && repository != null)
        {
            return new ConflictSet(parent, base, local, repository);
        }

        return null;
    }

    private ConflictSet(final LocalRoot target, final LocalRoot base, final LocalRoot local, final LocalRoot repository)
    {
        this.target = target;
        this.base = base;
        this.local = local;
        this.repository = repository;
    }

    public LocalRoot getTarget()
    {
        return target;
    }

    public LocalRoot getBase()
    {
        return base;
    }

    public LocalRoot getLocal()
    {
        return local;
    }

    public LocalRoot getRepository()
    {
        return repository;
    }

    private final LocalRoot target;
    private final LocalRoot base;
    private final LocalRoot local;
    private final LocalRoot repository;
}
