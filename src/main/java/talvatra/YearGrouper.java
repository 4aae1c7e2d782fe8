/*
 * Puts revision entries into buckets by calendar year, keyed by local midnight on January 1,
 * labels each bucket "Year" plus the year, and passes each year's entries to the optional next
 * grouper. Each instance owns its own Calendar.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;

public final class YearGrouper extends PeriodGrouper {
   private final Calendar calendar = Calendar.getInstance();

   public YearGrouper(Grouper nextGrouper) {
      super(nextGrouper);
   }

   @Override
   protected long startOfPeriod(long revision) {
      this.calendar.setTimeInMillis(revision);
      this.calendar.set(14, 0);
      this.calendar.set(13, 0);
      this.calendar.set(12, 0);
      this.calendar.set(11, 0);
      // Field 5 is DAY_OF_MONTH and field 2 is MONTH, where 0 is January.
      this.calendar.set(5, 1);
      this.calendar.set(2, 0);
      return this.calendar.getTimeInMillis();
   }

   @Override
   protected String periodLabel(long revision, DateFormat dateFormat) {
      return "Year " + this.yearOf(revision);
   }

   private int yearOf(long timeInMillis) {
      this.calendar.setTimeInMillis(timeInMillis);
      return this.calendar.get(1);
   }
}
