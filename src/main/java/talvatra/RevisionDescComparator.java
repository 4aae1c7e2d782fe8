/*
 * Orders RevisionEntry items newest first by negating Comparators.compare on their timestamps; the
 * stored UpdateCache plays no part in the order.
 */
package talvatra;

import java.util.Comparator;

class RevisionDescComparator implements Comparator<RevisionEntry> {
   final UpdateCache cache;

   RevisionDescComparator(UpdateCache cache) {
      this.cache = cache;
   }

   @Override
   public int compare(RevisionEntry o1, RevisionEntry o2) {
      return -Comparators.compare(o1.getTimestamp(), o2.getTimestamp());
   }
}
