/*
 * Wraps a list of ChangeFilter2 objects and answers which column kinds and filters it holds.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FilterList
{
    public FilterList(final List kinds)
    {
        // The caller's list is kept, not copied, so later changes to it show here.
        filters = kinds;
    }

    public List getFilters()
    {
        return Collections.unmodifiableList(filters);
    }

    public boolean containsKind(final ExtraColumn kind)
    {
        for (final Iterator i = filters.iterator(); i.hasNext();)
        {
            final ChangeFilter2 filter = (ChangeFilter2) i.next();
            if (filter.getKind() == kind)
            {
                return true;
            }
        }

        return false;
    }

    public boolean containsAll(final FilterList sorters)
    {
        // Compares filters with equals, unlike containsKind, which matches only by kind.
        return filters.containsAll(sorters.filters);
    }

    private final List filters; // <ChangeFilter2>
}
