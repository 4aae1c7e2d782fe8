/*
 * Callers format dates through format and register with addListener to redo that when the display
 * choice changes; removeListener undoes a registration.
 */
package talvatra;

import java.util.Date;

import com.miratra.app.gui.ChangeListener;

/**
 * The date display settings: decides how a date is shown and tells listeners when that changes.
 */
public interface SettingsModel {
    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    /**
     * Formats the date with the given formatter, choosing between date and time and time only.
     */
    String format(Date date, DateFormatter formatter);
}
