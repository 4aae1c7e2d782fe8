/*
 * A daemon thread reads the file watcher helper's output line by line and passes each parsed
 * flags-and-path line to NativeFileMonitor.dispatchEvent. When the output ends, it restarts the
 * helper under the owner's readLock. It shares readLock, shutdown and process with its owner and
 * stops when the owner shuts down or no process can be started.
 */
package talvatra;

import java.io.IOException;

/**
 * Reads the native file watcher's output and hands each reported change to the monitor. A line
 * holds the change's flags in hex, a space and the changed path. When the helper's output ends, it
 * is started again, and the events collected so far are dropped because changes may have been
 * missed meanwhile; the reader stops once the monitor shuts down or the helper can't run anymore.
 */
final class OutputReader extends Thread {

  private final NativeFileMonitor owner;

  OutputReader(NativeFileMonitor owner) {
    super("File monitor output reader");
    this.owner = owner;
    setDaemon(true);
  }

  @Override
  public void run() {
    while (true) {
      String line;
      try {
        line = owner.readResponse();
      } catch (IOException e) {
        NativeFileMonitor.LOG.warn(e.getMessage());
        // A read failure is handled like the end of output, so it also leads to a restart.
        line = null;
      }

      if (line == null) {
        synchronized (owner.readLock) {
          if (owner.shutdown) {
            return;
          }
          try {
            owner.startProcess();
          } catch (IOException e) {
            NativeFileMonitor.LOG.error(e.getMessage(), e);
            return;
          }
          if (owner.process == null) {
            return;
          }
          owner.clearPendingEvents();
        }
        continue;
      }

      final int separator = line.indexOf(' ');
      // A line without a space, or one that starts with a space, has no flags and is skipped.
      if (separator <= 0) {
        NativeFileMonitor.LOG.warn("Unexpected output of the file watcher: " + line);
        continue;
      }
      final int flags;
      try {
        // The value is parsed as a long and narrowed, so eight-digit values with the top bit set,
        // e.g. "80000000", still parse and keep their bits as a negative int; Integer.parseInt
        // would throw on them.
        flags = (int) Long.parseLong(line.substring(0, separator), 16);
      } catch (NumberFormatException e) {
        NativeFileMonitor.LOG.warn("Unexpected output of the file watcher: " + line);
        continue;
      }
      NativeFileMonitor.dispatchEvent(owner, flags, line.substring(separator + 1));
    }
  }
}
