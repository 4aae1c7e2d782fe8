/*
 * Adapts a DateFormatProvider to the DateFormatter interface by taking its date-time and time
 * formats once at construction and delegating each call to one of them.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

class DateFormatPair implements DateFormatter {
  final TimeColumn owner;
  private final DateFormat secondaryFormat;
  private final DateFormat primaryFormat;


  DateFormatPair(TimeColumn owner, DateFormatProvider formatProvider) {
    super();
    this.owner = owner;
    // Both formats are read once here, so later changes in the provider do not reach an existing
    // pair.
    this.secondaryFormat = formatProvider.getDateTimeFormat();
    this.primaryFormat = formatProvider.getTimeFormat();
  }

  @Override
  public String formatDateTime (final Date date) {
    return secondaryFormat.format(date);
  }

  @Override
  public String formatTime (final Date date) {
    return primaryFormat.format(date);
  }
}
