/*
 * Supplies the Date column of the revision graph table. It reads each date from the node's log
 * entry and passes the format settings on to DateFormatLabelProvider.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class GraphDateColumn extends DateFormatLabelProvider {

  public GraphDateColumn( @NotNull FormatSource settings ) {
    super( "Date", settings );
  }

  protected Date dateOf( @NotNull RevisionGraphNode item ) {
    return item.getLogInfo().getDate();
  }

  @Override
  protected Date parseDate( @NotNull Object item ) {
    // Every row is cast to RevisionGraphNode; the date comes from its log entry.
    return dateOf( (RevisionGraphNode) item );
  }
}
