/*
 * Selection resolver that returns the previous selection unchanged and ignores the new items;
 * TableView uses it by default.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

public final class IdentityResolver
        implements SelectionResolver
{
    @Override
    public Set resolve(Collection a_newItems, Set a_selectedItems)
    {
        return a_selectedItems;
    }
}
