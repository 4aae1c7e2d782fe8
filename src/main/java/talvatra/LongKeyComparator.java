/*
 * Orders objects by a long key that subclasses extract, and compares the keys with
 * Comparators.compareLongs.
 */
package talvatra;

import java.util.Comparator;

public abstract class LongKeyComparator implements Comparator {
  protected abstract long getLongKey(Object object);

  protected LongKeyComparator() {
  }

  public int compare(Object o1, Object o2) {
    return Comparators.compareLongs(getLongKey(o1), getLongKey(o2));
  }
}
