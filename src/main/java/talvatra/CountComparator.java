/*
 * Orders mnemonic keys by how many times their text occurs across a builder's pending items, using
 * the map of Counter values that MnemonicBuilder.countKeys builds just before sorting.
 */
package talvatra;

import java.util.Comparator;
import java.util.Map;

class CountComparator implements Comparator {
  final Map counts;
  final MnemonicBuilder owner;

  CountComparator(MnemonicBuilder owner, Map counts) {
    this.owner = owner;
    this.counts = counts;
  }

  public int compareKeys(MnemonicKey key1, MnemonicKey key2) {
    int valueKey1 = countOf(key1, counts);
    int valueKey2 = countOf(key2, counts);

    return Comparators.compare(valueKey1, valueKey2);
  }

  private int countOf(MnemonicKey key, Map counts) {
    // Every key of a pending item has an entry here, because countKeys counted the keys of those
    // same items.
    return Log2.requireNonNull(((Counter) counts.get(key.getText()))).getValue();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareKeys((MnemonicKey) o1, (MnemonicKey) o2);
  }
}
