/*
 * Orders issue matches by plain String comparison of their keys, so "ABC-10" sorts before "ABC-9".
 */
package talvatra;

import java.util.Comparator;

final class IssueKeyComparator implements Comparator {
  public int compareByKey(IssueMatch i1, IssueMatch i2) {
    return i1.getKey().compareTo(i2.getKey());
  }

  @Override
  public int compare(Object object1, Object object2) {
    return this.compareByKey((IssueMatch)object1, (IssueMatch)object2);
  }
}
