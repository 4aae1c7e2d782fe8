/*
 * Set of change items keyed by the location of each item's path, which allows one item per
 * LocalRoot. add replaces an existing item, addAllMissing keeps it, and removeItem matches by
 * identity. Iteration runs over a copy.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a set of {@link ChangeItem}s, one per {@link LocalRoot}.
 */
public final class ChangeItemSet implements Iterable<ChangeItem> {
  /**
   * Raw map from LocalRoot, taken from item.getPath().getLocation(), to ChangeItem; values are
   * cast back when read.
   */
  private final Map items = new HashMap();

  public ChangeItemSet() {

  }

  /**
   * Copies other's items through add; both sets then hold the same item instances.
   */
  public ChangeItemSet(final ChangeItemSet other) {
    for (Object o : other.items.values()) {
      ChangeItem item = (ChangeItem) o;
      add(item);
    }
  }

  /**
   * Each element must be a ChangeItem, or the cast throws ClassCastException. When two items share
   * a root, the later one wins.
   */
  public ChangeItemSet(final Collection collection) {
    for (Object o : collection) {
      add((ChangeItem) o);
    }
  }

  /**
   * Iterates over a snapshot, so changes during iteration do not affect it or throw.
   */
  @Override
  public Iterator<ChangeItem> iterator() {
    return Collections.unmodifiableCollection(new HashSet(items.values())).iterator();
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public void add(final ChangeItem item) {
    // A second item for the same root replaces the first.
    items.put(item.getPath().getLocation(), item);
  }

  public void addAll(final ChangeItemSet other) {
    for (Object o : other.items.values()) {
      ChangeItem item = (ChangeItem) o;
      add(item);
    }
  }

  /**
   * Keeps existing items; only roots not yet present are taken from other.
   */
  public void addAllMissing(final ChangeItemSet other) {
    for (Object o : other.items.values()) {
      ChangeItem item = (ChangeItem) o;
      Object existing = this.items.get(item.getPath().getLocation());
      if (existing != null) {
        continue;
      }
      add(item);
    }
  }

  /**
   * Removes only if this exact instance is stored; an equal but different item is left in place.
   */
  public boolean removeItem(final ChangeItem item) {
    LocalRoot root = item.getPath().getLocation();
    if (this.items.get(root) != item) {
      return false;
    }
    removeKey(root);
    return true;
  }

  public void removeKey(final LocalRoot root) {
    this.items.remove(root);
  }

  public void clear() {
    items.clear();
  }
}
