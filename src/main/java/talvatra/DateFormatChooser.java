/*
 * Editable combo of date or time patterns that checks the typed or chosen pattern on every change.
 * It pushes a matching SimpleDateFormat, or null, to its DateFormatListener. The last valid
 * pattern is kept in format, which getTrimmedValue returns or reports as an error. The updating
 * flag suppresses change events raised by applyFormat's own edits, and applyFormat then validates
 * once itself.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.app.gui.TextSupport;
import org.eclipse.swt.widgets.Composite;

final class DateFormatChooser extends ComboTextInput {

    private final DateFormatListener listener;
    private final boolean timeFormat;
    /**
     * True only while applyFormat edits the combo; fireChange ignores events then.
     */
    private boolean updating;
    /**
     * Last pattern that passed validation, or null when the current value is invalid.
     */
    private String format;

    public DateFormatChooser(String _text, DateFormatListener _listener, boolean _timeFormat, Composite _parent) {
      super(_text, _parent);
      if (_listener == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (_parent == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
        listener = _listener;
        timeFormat = _timeFormat;
        Set formats;
        String localePattern;
        // The HashSet drops a locale pattern that equals a fixed entry, so that pattern appears
        // once.
        if (timeFormat) {
          (formats = new HashSet()).add("HH:mm");
          formats.add("hh:mm a");
          formats.add("HH:mm:ss");
          formats.add("hh:mm:ss a");
          // Style 3 is DateFormat.SHORT; the locale's short pattern is added only when patternOf
          // returns one.
          localePattern = DatePatternUtils.patternOf(DateFormat.getTimeInstance(3), "HH:mm:ss");
          if (localePattern != null) {
            formats.add(localePattern);
          }
        } else {
          (formats = new HashSet()).add("yyyy-MM-dd");
          formats.add("yyyy/dd/MM");
          formats.add("dd.MM.yyyy");
          formats.add("MM/dd/yyyy");
          localePattern = DatePatternUtils.patternOf(DateFormat.getDateInstance(3), "yyyy-MM-dd");
          if (localePattern != null) {
            formats.add(localePattern);
          }
        }

        TextSupport.install(getEditorControl());
        ArrayList items = new ArrayList(formats);
        // Items are shown in plain string order, e.g. "HH:mm" before "hh:mm a" because upper case
        // sorts first.
        Collections.sort(items);
        setItemsPreservingValue(items, false);
        ensureInitialized();
      }
    }

    @Override
    protected void fireChange() {
      // Skips both validation and listeners while applyFormat is editing, so the listener never
      // sees the state between selectItem and setValue.
      if (!updating) {
        validateFormat();
        super.fireChange();
      }
    }

    /**
     * The request is ignored, so the drop-down's row count is left unchanged.
     */
    @Override
    public void setVisibleItemCount(int _i) {
    }

    public String getTrimmedValue() throws ProxyConfigException {
      // Null means the latest validation failed, so callers get a ProxyConfigException with a hint
      // instead of a pattern.
      if (format == null) {
        throw new ProxyConfigException(this, "The specified format is invalid.", "Choose or customize one from the predefined values.");
      } else {
        return format;
      }
    }

    public void applyFormat(String _format) {
      updating = true;

      try {
        selectItem(_format);
        setValue(_format);
      } finally {
        updating = false;
      }

      // Runs after the flag is cleared, so the listener is told once about the new value.
      validateFormat();
    }

    private void validateFormat() {
      final String formatStr = getValue();
      if (formatStr != null) {
        // The letter set checked depends on timeFormat; a pattern must pass isValidDatePattern and
        // then build a SimpleDateFormat.
        String whitelist = "ahHkKsmSzZ";
        if (timeFormat) {
          whitelist = "dDFEGMSwWyzZ";
        }

        if (DatePatternUtils.isValidDatePattern(formatStr, whitelist)) {
          // SimpleDateFormat throws IllegalArgumentException for a pattern it cannot parse, which
          // falls through to the reset below.
          try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
            format = formatStr;
            listener.onFormatChanged(dateFormat);
            return;
          } catch (IllegalArgumentException ex) {
            // not a usable pattern, reset below
          }
        }
      }

      // Reached on a null value, a failed check or a rejected pattern; the listener gets null.
      format = null;
      listener.onFormatChanged(null);
    }
}
