/*
 * Orders NamePair change-set keys for committing: first by the order value each key has in the
 * supplied map, then by name, then by value, each step compared through Comparators.compare.
 */
package talvatra;

import java.util.Comparator;
import java.util.Map;

class ChangeSetComparator implements Comparator {

  final Map revisionMap;
  final CommitOperation2 owner;

  ChangeSetComparator(CommitOperation2 owner, Map revisionMap) {
    this.owner = owner;
    this.revisionMap = revisionMap;
  }
public int compareChangeSets(NamePair o1, NamePair o2) {
  // Keys mapped to a lower value sort first; only equal values fall through to the name and then
  // the value.
  final int i = Comparators.compare((Comparable) revisionMap.get(o1), (Comparable) revisionMap.get(o2));
  if (i != 0) return i;
  final int i1 = Comparators.compare((Comparable) o1.getName(), (Comparable) o2.getName());
  if (i1 != 0) return i1;
  return Comparators.compare((Comparable) o1.getValue(), (Comparable) o2.getValue());
}
@Override
public int compare(Object o1, Object o2) { return compareChangeSets((NamePair) o1, (NamePair) o2); } }
