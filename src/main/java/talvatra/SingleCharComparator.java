/*
 * Orders keys only by whether their text is one character long, via Comparators.compare on the two
 * flags; keys of the same kind compare equal, so a stable sort keeps their order.
 */
package talvatra;

import java.util.Comparator;

class SingleCharComparator implements Comparator {
  final MnemonicItem owner;

  SingleCharComparator(MnemonicItem owner) {
    this.owner = owner;
  }

  public int compareSingleCharFirst(MnemonicKey key1, MnemonicKey key2) {
    boolean len1 = key1.getText().length() == 1;
    boolean len2 = key2.getText().length() == 1;

    return Comparators.compare(len1, len2);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareSingleCharFirst((MnemonicKey) o1, (MnemonicKey) o2);
  }
}
