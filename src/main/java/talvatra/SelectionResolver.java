/*
 * Decides which items to reselect after the table's items are rebuilt.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

public abstract interface SelectionResolver
{
    public abstract Set resolve(Collection a_newItems, Set a_selectedItems);
}
