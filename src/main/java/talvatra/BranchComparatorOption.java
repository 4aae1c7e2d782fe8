/*
 * Writing stores the key of the current SortOrder under "sortOrder". Reading looks that key up
 * among SortOrder.allOrders, so a saved order is restored only while an order with the same key
 * exists. The initial order is sortByName.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of the tag and branch browser: the order its branch nodes are sorted in, stored by the
 * order's name.
 */
public final class BranchComparatorOption implements Visitable {
  private SortOrder comparator = SortOrder.sortByName;

  @NotNull
  public SortOrder getComparator() {
    return comparator;
  }

  public void setComparator(@NotNull SortOrder comparator) {
    this.comparator = comparator;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    writer.setString("sortOrder", comparator.getKey());
  }

  /**
   * An unknown or missing name keeps the current order.
   */
  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    // The current key is passed as the read default, so a missing entry matches the current order
    // and leaves it unchanged.
    String name = reader.getString("sortOrder", comparator.getKey());
    for (Iterator it = SortOrder.allOrders.iterator(); it.hasNext();) {
      SortOrder order = (SortOrder) it.next();
      if (order.getKey().equals(name)) {
        comparator = order;
      }
    }
  }
}
