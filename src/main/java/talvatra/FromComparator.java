/*
 * Orders DateRange objects by their from bound through Comparators.compare; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class FromComparator implements Comparator {
   public int compareFrom(DateRange value1, DateRange value2) {
      return Comparators.compare(value1.getFrom(), value2.getFrom());
   }

   @Override
   public int compare(Object o1, Object o2) {
      return this.compareFrom((DateRange)o1, (DateRange)o2);
   }
}
