/*
 * Supplies the formats chosen in the preferences and acts as its own settings model. It keeps the
 * change listeners and decides for each date whether the time alone or the date and time is shown.
 * getLayout asks the preferences on every call, so a changed choice is seen on the next format
 * call.
 */
package talvatra;

import java.util.Calendar;
import java.util.Date;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ListenerList;
import org.jetbrains.annotations.NotNull;

/**
 * How the views show dates: with the formats chosen in the preferences, and a date of today with
 * its time only.
 */
final class DateDisplay implements FormatSource, SettingsModel {
    @NotNull
    private final ApplicationPreferences preferences;
    private final ListenerList listeners = new ListenerList();

    DateDisplay(@NotNull ApplicationPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public SettingsModel getModel() {
        return this;
    }

    @Override
    public DateFormatProvider getLayout() {
        return preferences.getDateFormat();
    }

    @Override
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String format(Date date, DateFormatter formatter) {
        // Both calendars use the default time zone and locale, and today is taken anew on each
        // call. Example: a date at 09:15 today goes to formatTime, one at 23:59 yesterday goes to
        // formatDateTime; comparing the year as well keeps the same day of year in another year
        // from counting as today.
        final Calendar day = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        day.setTime(date);
        final boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
            && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        return isToday ? formatter.formatTime(date) : formatter.formatDateTime(date);
    }
}
