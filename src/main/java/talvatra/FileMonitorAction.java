/*
 * Writes the recent file events to the "sc.file.monitor" log under a banner line. Each event gets
 * one line: time, sequence number, type name and file, separated by " - ".
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class FileMonitorAction extends Action2 {

  private static final Logger2 log = Loggers.getLogger("sc.file.monitor");
  private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

  @Override
  protected void perform() {
    List<FileEvent> fileEvents = FileEvent.getRecentEvents();
    log.info(" ========================================== File Monitor Events ========================================== ");
    Iterator iterator = fileEvents.iterator();

    while(iterator.hasNext()) {
      FileEvent fileEvent = (FileEvent)iterator.next();
      // DateFormat.format accepts a Number as epoch milliseconds, hence the boxed timestamp; the
      // type name is padded with spaces to width 10 so the columns line up.
      log.info(timeFormat.format(Long.valueOf(fileEvent.getTimestamp())) + " - " + fileEvent.getSequenceNumber() + " - " + StringUtils.pad(fileEvent.getType().getName(), 10, ' ') + " - " + fileEvent.getFile());
    }
  }
}
