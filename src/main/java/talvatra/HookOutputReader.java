/*
 * Drains one output stream of a hook process and logs each line under a logger named after the
 * stream. It releases the shared semaphore exactly once, at end of stream or after a read error,
 * so the waiting runner can count finished streams.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

final class HookOutputReader
    implements Runnable {

  private final String name;
  private final InputStream stream;
  private final Semaphore semaphore;
  private final Logger2 logger;
  private IOException error;

  public HookOutputReader(String name, InputStream stream, Semaphore semaphore) {
    this.name = name;
    this.stream = stream;
    this.semaphore = semaphore;
    logger = Loggers.create("talvatra.pre-commit-hook." + name);
  }

  @Override
  public void run() {
    try {
      ByteArrayOutputStream stdout = new ByteArrayOutputStream();
      int ch = stream.read();
      // Reads one byte at a time. CR bytes are dropped so that CRLF and LF endings produce the
      // same lines, and each LF flushes the buffered line. toString decodes with the platform
      // default charset.
      while (ch != -1) {
        if (ch == '\r') {
          // ignore carriage-return (CR);
          ch = stream.read();
        } else if (ch == '\n') {
          logger.info(stdout.toString());
          stdout = new ByteArrayOutputStream();
          ch = stream.read();
        } else {
          stdout.write(ch);
          ch = stream.read();
        }
      }

      // A final line without a trailing newline is still logged.
      if (stdout.size() > 0) {
        logger.info(stdout.toString());
      }
    } catch (IOException error) {
      logger.error("error reading " + name, error);
      // The error is kept on the reader; the finally block still releases the permit.
      this.error = error;
    } finally {
      if (semaphore != null) {
        semaphore.release();
      }
    }
  }
}
