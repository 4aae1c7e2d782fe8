/*
 * Starts a daemon ThreadDumper, guarded by the static started flag, that logs every thread's stack
 * to "sc.threaddumps" in each round. formatStackTrace turns each stack into one line.
 */
package talvatra;

import java.util.Arrays;
import java.util.Iterator;

public class ThreadDumpAction extends Action2
{
  static final Logger2 log = Loggers.getLogger("sc.threaddumps");

  private static final boolean autostart = Settings.getBoolean("threadDumps.autostart", false);
  /**
   * Pause in milliseconds between dump rounds, read through Settings and used by ThreadDumper.
   */
  static final long sleepMillis = Settings.getLong("threadDumps.sleepMillis", 0, Integer.MAX_VALUE, 500);
  /**
   * Static, so once any instance has started the dumper, every instance's perform does nothing.
   */
  private static boolean started;
  private final ProcessInfo context;

  /**
   * Joins frames with "\t@" between them and none at the end, e.g. frames a and b give "a\t@b"; an
   * empty array gives "".
   */
  public static String formatStackTrace( StackTraceElement[] elements ) {
    StringBuilder builder = new StringBuilder();
    Iterator<StackTraceElement> iterator = Arrays.asList(elements).iterator();

    do {
      if (!iterator.hasNext()) {
        return builder.toString();
      } else {

        builder.append(iterator.next().toString());
        if (iterator.hasNext()) {
          builder.append("\t@");
        }
      }
    } while (true);
  }

  public ThreadDumpAction( ProcessInfo _context ) {
    context = _context;
  }

  @Override
  protected void perform() {
    if (!started) {
      // The action disables itself; other instances still do nothing because started is now set.
      setEnabled(false);
      startDumper(context);
    }
  }

  private static void startDumper( ProcessInfo context ) {
    started = true;
    Thread thread = new ThreadDumper(context);
    // Daemon, so the endless dump loop does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }
}
