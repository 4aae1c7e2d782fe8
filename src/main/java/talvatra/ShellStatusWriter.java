/*
 * Keeps a client waiting while a request is processed: a worker thread writes a dot line on the
 * shared writer after each wait that ends without pending signaled. finish signals pending and
 * blocks until the loop has flushed and signaled lock.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class ShellStatusWriter {
  private static final Logger2 LOG = Loggers.getLogger("statuscache.shellintegration");
  private final OutputStreamWriter writer;
  private final BooleanMonitor pending;
  private final BooleanMonitor lock;

  public static ShellStatusWriter create(OutputStreamWriter writer, Callbacks worker) {
    ShellStatusWriter instance = new ShellStatusWriter(writer);
    worker.submit(new WriterRunnable(instance));
    return instance;
  }

  private ShellStatusWriter(OutputStreamWriter writer) {
    this.writer = writer;
    pending = new BooleanMonitor(false);
    lock = new BooleanMonitor(false);
  }

  public void finish() {
    synchronized (lock) {
      if (lock.isSignaled())
        return;
      pending.signal();
      // Waits for the loop's final signal so that no dot line follows the caller's output. Once
      // lock is signaled, later calls return at once.
      lock.await();
    }
  }

  final void sendKeepAlives() {
    try {
      try {
        while (!pending.await(100)) {
          writer.write(".\n");
          writer.flush();
        }
      } finally {
        try {
          writer.flush();
        } finally {
          // Signaled in finally, so finish is released even when a write fails.
          lock.signal();
        }
      }
    } catch (IOException e) {
      LOG.error(e.getMessage());
    }
  }
}
