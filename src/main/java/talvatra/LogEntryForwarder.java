/*
 * Wraps each incoming LogEntry2 in a CachedLogEntry and passes it straight to the sink handler, in
 * arrival order, also recording its revision.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LogEntryForwarder extends LogEntryReceiver {

  public LogEntryForwarder(@NotNull LogEntryHandler sink) {
    this.sink = sink;
  }

  @Override
  public void handle(@NotNull LogEntry2 entry) {
    messages.add(entry.getRevision());
    CachedLogEntry cached = new CachedLogEntry(entry);
    sink.handle(cached);
  }

  private final LogEntryHandler sink;
  private final List messages = new ArrayList();
}
