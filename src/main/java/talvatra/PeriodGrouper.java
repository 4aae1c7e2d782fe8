/*
 * Groups revision entries into RevisionGroups, one for each time period that a subclass defines,
 * with the newest period first. group puts each entry in a bucket keyed by startOfPeriod of its
 * revision value, sorts the keys in descending order, and labels each group from its period start
 * through periodLabel. When a next grouper is set, it receives each bucket and builds nested
 * groups. The comparator is only forwarded to that next grouper.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class PeriodGrouper implements Grouper {
   private final Grouper nextGrouper;

   protected abstract long startOfPeriod(long revision);

   protected abstract String periodLabel(long revision, DateFormat dateFormat);

   protected PeriodGrouper(Grouper nextGrouper) {
      this.nextGrouper = nextGrouper;
   }

   @Override
   public final List group(List list, Comparator comparator, DateFormat format) {
      if(list == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(format == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         Map groups = this.groupByPeriod(list);
         ArrayList periodKeys = new ArrayList(groups.keySet());
         // Sorting ascending and then reversing puts the latest period first; for example, period
         // starts 100 and 300 come out as 300, then 100.
         Collections.sort(periodKeys);
         Collections.reverse(periodKeys);
         ArrayList grouped = new ArrayList();
         Iterator keyIterator = periodKeys.iterator();

         while(keyIterator.hasNext()) {
            Long periodKey = (Long)keyIterator.next();
            // The bucket is copied so that clearing items below leaves the map untouched, and the
            // next grouper receives yet another copy.
            List items = new ArrayList((Collection)groups.get(periodKey));
            List subGroups = this.nextGrouper != null?this.nextGrouper.group(new ArrayList(items), comparator, format):Collections.emptyList();
            // Items are shown only through the sub groups once these exist
            if(subGroups.size() > 0) {
               items.clear();
            }

            // The label is built from the period start, not from any single entry's own value.
            grouped.add(new RevisionGroup(subGroups, items, this.periodLabel(periodKey.longValue(), format)));
         }

         if(grouped == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return grouped;
         }
      }
   }

   private Map groupByPeriod(List list) {
      // A LinkedList for each key keeps entries in input order within their period; an empty input
      // list gives an empty map and so an empty result.
      HashMap map = new HashMap();
      Iterator entryIterator = list.iterator();

      while(entryIterator.hasNext()) {
         RevisionEntry entry = (RevisionEntry)entryIterator.next();
         Long period = new Long(this.startOfPeriod(entry.getRevision()));
         List groupList = (List)map.get(period);
         if(groupList == null) {
            groupList = new LinkedList();
            map.put(period, groupList);
         }

         groupList.add(entry);
      }

      return map;
   }
}
