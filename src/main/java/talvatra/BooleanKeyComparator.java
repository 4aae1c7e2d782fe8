/*
 * Negating both keys before Boolean.compare, which orders false before true, puts objects with a
 * true key first. Equal keys compare as 0.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders objects by a boolean key taken from each one; objects whose key is true come first.
 */
public abstract class BooleanKeyComparator implements Comparator {
  protected abstract boolean getBooleanKey(Object object);

  protected BooleanKeyComparator() {
  }

  public int compare(Object o1, Object o2) {
    return Boolean.compare(!getBooleanKey(o1), !getBooleanKey(o2));
  }
}
