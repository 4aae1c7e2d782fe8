/*
 * Orders groups by ascending priority, then by root through LocalRootComparator. This fixes the
 * order in which groups are shown and committed.
 */
package talvatra;

import java.util.Comparator;

class GroupComparator
  implements Comparator
{
  GroupComparator(BugtraqManager paramBugtraqManager)
  {
    this.manager = paramBugtraqManager;
  }

  public int compareGroups(BugtraqGroup g1, BugtraqGroup g2)
  {
    int result = Comparators.compare(g1.getPriority(), g2.getPriority());
    if (result != 0) {
      return result;
    }
    return LocalRootComparator.INSTANCE.compare(g1.getRoot(), g2.getRoot());
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    return compareGroups((BugtraqGroup)o1, (BugtraqGroup)o2);
  }

  final BugtraqManager manager;
}
