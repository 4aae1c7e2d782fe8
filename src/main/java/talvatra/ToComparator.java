/*
 * Orders DateRange objects by their to bound; compare casts both arguments, so input that is not a
 * DateRange throws ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class ToComparator implements Comparator {
   public int compareTo(DateRange value1, DateRange value2) {
      return Comparators.compare(value1.getTo(), value2.getTo());
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.compareTo((DateRange)o1, (DateRange)o2);
   }
}
