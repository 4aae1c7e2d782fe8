/*
 * Wraps Thread.sleep and Object.wait; every sleep variant converts its duration to milliseconds
 * and ends up in sleepMillis.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Sleeping and waiting without checked exceptions: an interruption ends the wait early and is
 * passed on by setting the thread's interrupt flag again.
 */
public final class ThreadUtils {
  private ThreadUtils() {
  }

  public static void sleepSeconds(double seconds) {
    // Fractions below a millisecond are cut off: 0.0005 seconds becomes 0, and no sleep happens.
    sleepMillis((long) (seconds * 1000.0));
  }

  public static void sleep(double seconds) {
    sleepSeconds(seconds);
  }

  public static void pause(int seconds) {
    // The long literal keeps the product from overflowing int for large numbers of seconds.
    sleepMillis(seconds * 1000L);
  }

  /**
   * Waits on the monitor, which the caller holds, until it is notified.
   */
  public static void waitQuietly(@NotNull Object monitor) {
    try {
      // The caller must hold the monitor's lock, or wait throws IllegalMonitorStateException. wait
      // can also return without a notify, so callers should recheck their condition.
      monitor.wait();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public static void waitOn(@NotNull Object monitor) {
    waitQuietly(monitor);
  }

  private static void sleepMillis(long millis) {
    // Zero and negative durations return at once; Thread.sleep would reject a negative one.
    if (millis <= 0) {
      return;
    }
    try {
      Thread.sleep(millis);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
