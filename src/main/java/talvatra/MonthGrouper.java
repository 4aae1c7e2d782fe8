/*
 * Maps a timestamp in milliseconds to the first instant of its calendar month, in the default time
 * zone, and labels it with a fixed month-and-year pattern, overriding the two period hooks of
 * PeriodGrouper.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Groups by calendar month, optionally splitting each month further with nextGrouper.
 */
public final class MonthGrouper extends PeriodGrouper {
    /**
     * The calendar and formatter are mutable and reused on every call, so one instance must not be
     * used from several threads at once.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

    public MonthGrouper(Grouper nextGrouper) {
        super(nextGrouper);
    }

    @Override
    protected long startOfPeriod(long revision) {
        // The parameter is read as epoch milliseconds, and fields are cleared from the smallest
        // unit up; e.g. day 17 at 14:30:05.250 becomes day 1 at 00:00:00.000, local time.
        this.calendar.setTimeInMillis(revision);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);
        return this.calendar.getTimeInMillis();
    }

    @Override
    protected String periodLabel(long revision, DateFormat dateFormat) {
        // The dateFormat argument is ignored; the label always uses the full month name followed
        // by the four-digit year, in the default locale.
        return this.monthFormat.format(new java.util.Date(revision));
    }
}
