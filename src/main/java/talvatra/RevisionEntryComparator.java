/*
 * Orders log revision entries for sorting, using only each entry's revision, author and timestamp.
 */
package talvatra;

import java.util.Comparator;
import java.util.Objects;

/**
 * Orders by highest revision first. Ties with different authors sort by author name in ascending
 * order, and ties with the same author put the newest first.
 */
class RevisionEntryComparator implements Comparator<RevisionEntry> {
   final UpdateCache cache;

   RevisionEntryComparator(UpdateCache cache) {
      this.cache = cache;
   }

   @Override
   public int compare(RevisionEntry o1, RevisionEntry o2) {
      // Negating the result turns the ascending order of Comparators.compare into descending, so
      // revision 12 sorts before revision 9.
      int res = -Comparators.compare(o1.getRevision(), o2.getRevision());
      if (res != 0) {
         return res;
      } else {
         // Authors are cast to Comparable only when they differ; equal authors, both null
         // included, fall through to the negated timestamp comparison.
         return !Objects.equals(o1.getAuthor(), o2.getAuthor()) ? Comparators.compare((Comparable)o1.getAuthor(), (Comparable)o2.getAuthor()) : -Comparators.compare(o1.getTimestamp(), o2.getTimestamp());
      }
   }
}
