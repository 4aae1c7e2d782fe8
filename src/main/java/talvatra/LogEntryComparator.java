/*
 * Orders LogEntry3 objects by revision, ascending or descending per the constructor flag, through
 * the shared Comparators helpers; both arguments must be LogEntry3.
 */
package talvatra;

import java.util.Comparator;

public final class LogEntryComparator implements Comparator {

  public LogEntryComparator(boolean ascending) {
    this.ascending = ascending;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return this.compareEntries((LogEntry3)o1, (LogEntry3)o2);
  }

  public int compareEntries(LogEntry3 logEntry1, LogEntry3 logEntry2) {
    return Comparators.applyOrder(Comparators.compareLongs(logEntry1.getRevision(), logEntry2.getRevision()), this.ascending);
  }

  private final boolean ascending;
}
