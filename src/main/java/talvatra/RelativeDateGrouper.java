/*
 * Day grouper. startOfPeriod truncates a timestamp to local midnight, and periodLabel compares
 * that midnight with today's and yesterday's to pick a label.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Groups by day; today and yesterday are named as such, older days by the given date format.
 */
public final class RelativeDateGrouper extends PeriodGrouper {
    /**
     * One Calendar in the default time zone that every call reuses and mutates, so each method
     * sets it fully before reading from it.
     */
    private final Calendar calendar = Calendar.getInstance();

    public RelativeDateGrouper() {
        super(null);
    }

    @Override
    protected long startOfPeriod(long revision) {
        this.calendar.setTimeInMillis(revision);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        return this.calendar.getTimeInMillis();
    }

    @Override
    protected String periodLabel(long revision, DateFormat dateFormat) {
        // Both midnights come from the same calendar, so two timestamps on the same day give
        // exactly equal millisecond values.
        long today = startOfPeriod(System.currentTimeMillis());
        long day = startOfPeriod(revision);
        if (day == today) {
            return "Today";
        }

        // At this point the calendar still holds the revision's day, so it is reset to today
        // before stepping back one day. Stepping by a calendar day, rather than subtracting
        // 86,400,000 ms, stays on midnight across daylight-saving changes. For example, a revision
        // at 18:30 the day before truncates to that day's midnight and is labelled Yesterday.
        this.calendar.setTimeInMillis(today);
        this.calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (day == this.calendar.getTimeInMillis()) {
            return "Yesterday";
        }

        return dateFormat.format(new Date(revision));
    }
}
