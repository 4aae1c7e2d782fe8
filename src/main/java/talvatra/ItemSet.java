/*
 * Holds a fixed set of property names copied from a collection. Duplicates collapse, and later
 * changes to the source collection don't show through.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ItemSet implements PropertyNameSource
{
  private final Set items;


  public ItemSet(Collection initialItems)
  {
    if (initialItems == null)
    {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.items = new HashSet(initialItems);
  }


  public Set getPropertyNames()
  {
    return Collections.unmodifiableSet(items);
  }
}
