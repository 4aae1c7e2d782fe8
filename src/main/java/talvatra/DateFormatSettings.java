/*
 * Holds the date and time patterns, each defaulting lazily to the short style of the default
 * locale. It builds new SimpleDateFormat instances from them on every call and reads and writes
 * both fields through the config visitors.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The date and time patterns dates are shown with; unset patterns follow the default locale.
 */
public final class DateFormatSettings implements Visitable {
  private String datePattern;
  private String timePattern;

  @NotNull
  public String getDatePattern() {
    if (datePattern == null) {
      // The locale's short format is used only when it is a SimpleDateFormat, since only that
      // exposes its pattern; otherwise yyyy-MM-dd is taken. The result is cached in the field.
      DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
      datePattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "yyyy-MM-dd";
    }
    return datePattern;
  }

  @NotNull
  public String getTimePattern() {
    if (timePattern == null) {
      DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
      timePattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "HH:mm";
    }
    return timePattern;
  }

  /**
   * The date and time pattern, separated by a blank.
   */
  public void setDatePattern(@NotNull String datePattern) {
    this.datePattern = datePattern;
  }

  public void setTimePattern(@NotNull String timePattern) {
    this.timePattern = timePattern;
  }

  @NotNull
  public String getPatternString() {
    // Example: with the fallbacks, yyyy-MM-dd plus a blank plus HH:mm gives yyyy-MM-dd HH:mm.
    return getDatePattern() + " " + getTimePattern();
  }

  @NotNull
  public DateFormat getDateFormat() {
    // A new instance on every call, so callers never share one; an invalid stored pattern makes
    // this constructor throw IllegalArgumentException.
    return new SimpleDateFormat(getDatePattern());
  }

  @NotNull
  public DateFormat getTimeFormat() {
    return new SimpleDateFormat(getTimePattern());
  }

  @NotNull
  public DateFormat getDateTimeFormat() {
    return new SimpleDateFormat(getPatternString());
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    // The fields are written as they are, so a pattern never read through its getter is passed as
    // null rather than as the locale default.
    writer.setString("datePattern", datePattern);
    writer.setString("timePattern", timePattern);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    datePattern = reader.getString("datePattern", datePattern);
    timePattern = reader.getString("timePattern", timePattern);
  }
}
