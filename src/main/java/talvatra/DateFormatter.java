/*
 * Lets a caller choose between a date-time rendering and a time-only rendering of one date.
 */
package talvatra;

import java.util.Date;

/**
 * Formats a date either with date and time or with the time only.
 */
public interface DateFormatter {
    String formatDateTime(Date date);

    String formatTime(Date date);
}
