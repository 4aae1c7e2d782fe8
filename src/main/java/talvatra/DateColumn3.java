package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DateColumn3 extends DateFormatLabelProvider {

  public DateColumn3( @NotNull FormatSource settings ) {
    super( "Date", settings );
  }

  protected Date dateOf( @NotNull RevisionNode2 item ) {
    return item.getLogInfo().getDate();
  }

  @Override
  protected Date parseDate( @NotNull Object item ) {
    // Every row is cast to RevisionNode2; the date comes from its log entry.
    return dateOf( (RevisionNode2) item );
  }
}
