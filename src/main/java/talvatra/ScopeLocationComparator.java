/*
 * Pairs whose keys have equal locations compare as 0, so a stable sort keeps them in their
 * original relative order.
 */
package talvatra;

import java.util.Comparator;

/**
 * Orders entries by the location of their scope, using SvnUrlComparator. The task field plays no
 * part in the comparison.
 */
class ScopeLocationComparator implements Comparator<ScopePair> {
   final SvnUrlComparator revisionSorter;
   final RefreshTask7 task;

   ScopeLocationComparator(RefreshTask7 task, SvnUrlComparator revisionSorter) {
      this.task = task;
      this.revisionSorter = revisionSorter;
   }

   public int compareEntries(ScopePair o1, ScopePair o2) {
      return this.revisionSorter.compareUrls(o1.getKey().getLocation(), o2.getKey().getLocation());
   }

   @Override
   public int compare(ScopePair x0, ScopePair x1) {
      // compare only forwards to compareEntries, so both give the same order and either can be
      // called directly.
      return this.compareEntries(x0, x1);
   }
}
