/*
 * Gives the formats made from the preference patterns; DateDisplay returns one from getLayout, and
 * DateColumnDelegate uses its date-time and time formats.
 */
package talvatra;

import java.text.DateFormat;

/**
 * The date formats chosen in the preferences. DateFormat instances are not thread-safe.
 */
public interface DateFormatProvider {
    DateFormat getDateTimeFormat();

    DateFormat getTimeFormat();

    DateFormat getDateFormat();

    /**
     * The pattern the formats were made from, as entered in the preferences.
     */
    String getPatternString();
}
