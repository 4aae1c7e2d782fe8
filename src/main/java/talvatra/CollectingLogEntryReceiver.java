/*
 * Gathers log entries into a list as they are handled, duplicates included, so callers can read
 * all of them after a log run.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps every handled entry in arrival order; getEntries gives a read-only view of the live list.
 */
public class CollectingLogEntryReceiver extends LogEntryReceiver implements LogMessageCallback {

  @Override
  public void handle(@NotNull LogEntry2 entry) {
    entries.add(entry);
  }

  public List getEntries() {
    // The view is not a copy: entries added later show up in it.
    return Collections.unmodifiableList(entries);
  }

  public boolean hasEntries() {
    return !entries.isEmpty();
  }

  private final List entries = new ArrayList();
}
