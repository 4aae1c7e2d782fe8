/*
 * Orders ItemKey values by their getRevision paths using the grouper's orderComparator;
 * groupChangeSets sorts repository keys with it to assign their indexes.
 */
package talvatra;

import java.util.Comparator;

class RepoInfoComparator implements Comparator {

  final ChangeSetGrouper grouper;

  RepoInfoComparator(ChangeSetGrouper grouper) {
    this.grouper = grouper;
  }
public int compareRepoInfo(ItemKey o1, ItemKey o2) {
  return grouper.orderComparator.compare(o1.getRevision(), o2.getRevision());
}
@Override
public int compare(Object o1, Object o2) { return compareRepoInfo((ItemKey) o1, (ItemKey) o2); } }
