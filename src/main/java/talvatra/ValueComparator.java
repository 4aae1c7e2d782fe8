/*
 * Orders entries by the sort key of the URL that the given map holds for each entry. Each compared
 * entry must have a URL in the map, which ChangeTracker2.mapNodes ensures by leaving out entries
 * without one.
 */
package talvatra;

import java.util.Comparator;
import java.util.Map;

final class ValueComparator implements Comparator {
   @SuppressWarnings("rawtypes")
   final Map valueMap;

   ValueComparator(@SuppressWarnings("rawtypes") Map map) {
      this.valueMap = map;
   }

   public int compareValues(AbstractEntry entry1, AbstractEntry entry2) {
      var url1 = (RepoUrl) valueMap.get(entry1);
      var url2 = (RepoUrl) valueMap.get(entry2);

      // Entries are compared by sort key rather than by the URLs themselves.
      return Comparators.compare(url1.getSortKey(), url2.getSortKey());
   }

   @Override
   public int compare(Object o, Object o1) {
      return compareValues((AbstractEntry) o, (AbstractEntry) o1);
   }
}
