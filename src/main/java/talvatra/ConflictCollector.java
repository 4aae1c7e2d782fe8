/*
 * Finds groups of conflict files among recorded statuses. add keeps only modified or unversioned
 * entries. collect sorts them and splits them into runs whose paths share the string prefix of the
 * run's first path. It then asks ConflictSet.detect about each run of two or more.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConflictCollector
{
    public void add(final LocalRoot item, final RemoteStatus entry)
    {
        // isModified may give null, which Boolean.TRUE.equals counts as not modified.
        if (Boolean.TRUE.equals(entry.isModified()) || !entry.isVersioned())
        {
            entries.put(item, entry);
        }
    }

    public Set collect()
    {
        final List parenthoodEnsuringOrder = new ArrayList(entries.keySet());
        Collections.sort(parenthoodEnsuringOrder, LocalRootComparator.INSTANCE);

        final Set result = new HashSet();

        LocalRoot parent = null;
        final Map paths = new HashMap();
        for (final Iterator i = parenthoodEnsuringOrder.iterator(); i.hasNext();)
        {
            final LocalRoot path = (LocalRoot) i.next();
            // Grouping is by plain string prefix. Once the sort places them together, a/x.txt,
            // a/x.txt.base and a/x.txt.local form one run headed by a/x.txt.
            if (parent == null || !path.getPathString().startsWith(parent.getPathString()))
            {
                // Flush the current list:
                flushGroup(parent, paths, result);
                // The run map is reused, so it is cleared after the previous run is flushed and
                // this path becomes the new head.
                parent = path;
                // Start a new hierarchy:
                paths.clear();
            }
            paths.put(path, entries.get(path));
        }

        // Flush the final list:
        flushGroup(parent, paths, result);

        return result;
    }

    private static void flushGroup(final LocalRoot root, final Map entries, final Set result)
    {
        if (root == null || entries.size() < 2)
        {
            // Too few entries for a conflict set:
            return;
        }

        final ConflictSet conflictSet = ConflictSet.detect(root, entries);
        if (conflictSet != null)
        {
            result.add(conflictSet);
        }
    }

    private final Map entries = new HashMap(); // <LocalRoot, RemoteStatus>
}
