/*
 * Orders log items by the time value of each item's entry date; the untyped compare casts both
 * arguments to LogItem first.
 */
package talvatra;

import java.util.Comparator;

public final class LogItemComparator implements Comparator {
  public int compareItems(LogItem first, LogItem second) {
    return Comparators.compare(first.getDate().getDate().getTime(), second.getDate().getDate().getTime());
  }

  @Override
  public int compare(Object first, Object second) {
    return this.compareItems((LogItem) first, (LogItem) second);
  }
}
