/*
 * Fixed holder built by ApplicationPreferences.initDateFormat and returned as its
 * DateFormatProvider. The field names cross the getters: getDateTimeFormat returns the dateFormat
 * field and getDateFormat the dateTimeFormat field, matching the order in which initDateFormat
 * passes them.
 */
package talvatra;

import java.text.DateFormat;

class DateFormatHolder implements DateFormatProvider {

    final DateFormat dateFormat;
    final DateFormat timeFormat;
    final DateFormat dateTimeFormat;
    final String pattern;
    /**
     * Back reference to the preferences that built the holder; no getter here reads it.
     */
    final ApplicationPreferences owner;

    DateFormatHolder(ApplicationPreferences owner, DateFormat dateFormat, DateFormat timeFormat,
                     DateFormat dateTimeFormat, String pattern) {
        this.owner = owner;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.dateTimeFormat = dateTimeFormat;
        this.pattern = pattern;
    }

    @Override
    public DateFormat getDateTimeFormat() {
        return dateFormat;
    }

    @Override
    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    @Override
    public DateFormat getDateFormat() {
        return dateTimeFormat;
    }

    @Override
    public String getPatternString() {
        return pattern;
    }
}
