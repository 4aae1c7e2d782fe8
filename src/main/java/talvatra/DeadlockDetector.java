/*
 * Watches the SWT UI thread by posting a task and checking whether it ran. It logs a thread dump
 * when the UI thread lags and stops once the display is disposed.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import org.eclipse.swt.widgets.Display;

class DeadlockDetector extends Thread {
  final Display display;
  final Logger2 logger;

  DeadlockDetector(Display display, Logger2 logger) {
    super("deadlock-detector");
    this.display = display;
    this.logger = logger;

  }

  @Override
  public void run() {
    while (true) {
      ThreadUtils.sleep(3.0D);
      final int[] count = new int[1];
      final CounterIncrementer handled = new CounterIncrementer(this, count);
      long start = System.currentTimeMillis();
      if (this.display.isDisposed()) {
        return;
      }

      SwtThreads.runAsync(handled);
      ThreadUtils.sleep(2.0D);
      long stop = System.currentTimeMillis();
      if (this.display.isDisposed()) {
        return;
      }

      // A 2 s sleep that took over 2.5 s means the machine was suspended, so this round is
      // skipped.
      if (stop - start > 2500L) {
        this.logger.info("Machine woke up?");
        continue;
      }

      synchronized (handled) {
        if (count[0] == 1) {
          continue;
        }
      }

      // Waits 9 s more; the dump is logged as WARN if the task ran late, ERROR if it still has not
      // run.
      ThreadUtils.sleep(9.0D);
      if (System.currentTimeMillis() - stop > 11500L) {
        this.logger.info("Machine woke up?");
        continue;
      }

      LogLevel level;
      synchronized (handled) {
        level = (count[0] == 1 ? LogLevel.WARN : LogLevel.ERROR);
      }

      level.log(this.logger, AppBootstrap.threadDump());
    }
  }
}
