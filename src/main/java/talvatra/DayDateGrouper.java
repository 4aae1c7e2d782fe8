/*
 * Maps a time in milliseconds to the local midnight that starts its day and labels the day with
 * the given date format.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Groups by calendar day, labelled with the given date format; the finest date level.
 */
public final class DayDateGrouper extends PeriodGrouper {
    private final Calendar calendar = Calendar.getInstance();

    public DayDateGrouper() {
        super(null);
    }

    @Override
    protected long startOfPeriod(long revision) {
        // The one calendar is reused for every call, so calls must not overlap across threads.
        // Example: 14:30:12.500 becomes 00:00:00.000 of the same day in the default time zone.
        this.calendar.setTimeInMillis(revision);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        return this.calendar.getTimeInMillis();
    }

    @Override
    protected String periodLabel(long revision, DateFormat dateFormat) {
        return dateFormat.format(new Date(revision));
    }
}
