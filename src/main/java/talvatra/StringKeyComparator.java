/*
 * Orders objects by a String key that subclasses extract, handling null keys before comparing the
 * strings.
 */
package talvatra;

import java.util.Comparator;

public abstract class StringKeyComparator implements Comparator {
  protected abstract String getKey(Object object);

  protected StringKeyComparator() {
  }

  public int compare(Object o1, Object o2) {
    String key1 = getKey(o1);
    String key2 = getKey(o2);
    // The same reference, including two null keys, compares equal at once.
    if (key1 == key2) return 0;
    // A nonzero result means exactly one key is null, and compareNulls decides its place.
    int result = Comparators.compareNulls(key1, key2);
    if (result != 0) {
      return result;
    }
    else {
      return compareStrings(key1, key2);
    }
  }

  private int compareStrings(final String key1, final String key2) {
    return Comparators.compareStrings(key1, key2);
  }
}
