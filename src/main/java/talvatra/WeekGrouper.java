/*
 * Puts revision entries into buckets by calendar week and labels each bucket "week NN, YYYY"; it
 * has no next grouper, so every week keeps its entries directly. One static Calendar in the
 * default zone and locale serves all instances, and each method sets its time before reading it.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;

public final class WeekGrouper extends PeriodGrouper {
   private static final Calendar calendar = Calendar.getInstance();

   public WeekGrouper() {
      super((Grouper)null);
   }

   @Override
   protected long startOfPeriod(long revision) {
      calendar.setTimeInMillis(revision);
      // Calendar fields 14, 13, 12 and 11 are MILLISECOND, SECOND, MINUTE and HOUR_OF_DAY, and
      // zeroing them gives local midnight.
      calendar.set(14, 0);
      calendar.set(13, 0);
      calendar.set(12, 0);
      calendar.set(11, 0);
      // Field 7 is DAY_OF_WEEK; setting it to the locale's first weekday moves back to the start
      // of the same week.
      calendar.set(7, calendar.getFirstDayOfWeek());
      return calendar.getTimeInMillis();
   }

   @Override
   protected String periodLabel(long revision, DateFormat dateFormat) {
      return "week " + weekNumberLabel(revision);
   }

   private static String weekNumberLabel(long timeInMillis) {
      calendar.setTimeInMillis(timeInMillis);
      int year = calendar.get(1);
      int week = calendar.get(3);
      // Weeks crossing a year boundary are counted to the year they belong to
      if(week == 1 && calendar.get(2) > 0) {
         // Field 2 is MONTH with January as 0, so a week 1 seen in a later month lies in late
         // December and counts to the next year.
         ++year;
      } else if(week >= 52 && calendar.get(2) == 0) {
         --year;
      }

      // Week numbers below 10 get a leading zero; for example, week 7 becomes "07, " followed by
      // the year.
      return week < 10?"0" + week + ", " + year:week + ", " + year;
   }
}
