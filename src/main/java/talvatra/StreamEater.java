/*
 * Consumes a child process's standard output and error on two tasks handed to Callbacks,
 * optionally copying the bytes to a stream, so the process is not left with unread output. drain
 * passes null targets, so every byte is only read and, at debug level, logged. A latch that each
 * run counts down at its start lets drainStreams return once both readers have begun, without
 * waiting for the streams to end.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

public final class StreamEater implements Runnable {
  @NotNull
  private final String name;
  @NotNull
  private final InputStream input;
  private final OutputStream output;
  @NotNull
  private final CountDownLatch latch;

  public static void drain(@NotNull Process p, @NotNull Callbacks callbacks) {
    drainStreams(p, null, null, callbacks);
  }

  private StreamEater(@NotNull String name, @NotNull InputStream input, OutputStream output, @NotNull CountDownLatch latch) {
    this.name = name;
    this.input = input;
    this.output = output;
    this.latch = latch;
  }

  @Override
  public void run() {
    final Logger2 log = Loggers.getLogger("q.process");
    // Counted down before any reading, so the waiting caller is released when this task starts,
    // not when it finishes.
    latch.countDown();
    log.debug(name + " started reading");
    try {
      for (int value = input.read(); value != -1; value = input.read()) {
        if (log.isDebugEnabled()) {
          // Values in the printable ASCII range 32–127 also get the character shown beside the
          // number.
          final boolean is7bitAscii = value >= 32 & value < 128;
          log.debug(name + ": " + StringUtils.formatNumber(value, 2) + (is7bitAscii ? " " + (char) value : ""));
        }
        if (output != null) {
          output.write(value);
        }
      }
      log.debug(name + ": reached end of stream");
    }
    catch (IOException e) {
      log.error("error reading process output/error", e);
    }
  }

  private static void drainStreams(@NotNull Process p, OutputStream monitoredOutputStream, OutputStream monitoredErrorStream, @NotNull Callbacks callbacks) {
    final CountDownLatch latch = new CountDownLatch(2);
    callbacks.execute(new StreamEater("out", p.getInputStream(), monitoredOutputStream, latch));
    callbacks.execute(new StreamEater("err", p.getErrorStream(), monitoredErrorStream, latch));

    final Logger2 log = Loggers.getLogger("q.process");
    log.debug("waiting until each eater process has been started");
    try {
      latch.await(); // ensures the stream-reading threads have been started before continuing
    }
    catch (InterruptedException e) {
      // If the wait is interrupted, it ends early and drainStreams returns anyway.
      log.error("interrupted waiting for process-reading threads to start", e);
    }
  }
}
