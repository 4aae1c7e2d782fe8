/*
 * Coordinates restarting the running program. The constructor picks a platform launcher command;
 * when it is empty, canRestart is false and a restart only exits. startMonitoring schedules a
 * one-shot check timer that shows a delayed confirmation dialog. It also schedules a recurring
 * sleep detector that fires that timer early after a long pause. The helper classes in this
 * package reach into the package-private fields restartTimer, message and restartPending.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Restarter
implements ProgramRestarter {

  /**
   * Setting values are in seconds and are turned into milliseconds here, to match the timers and
   * System.currentTimeMillis.
   */
  private static final long initialDelay = Settings.getLong("restart.initialDelay", 1, 2147483, 86400) * 1000L;
  static final long periodicalDelay = Settings.getLong("restart.periodicalDelay", 1, 2147483, 3600) * 1000L;
  static final long sleepDetectionDelay = Settings.getLong("restart.sleepDetectionDelay", 1, 2147483, 120) * 1000L;
  static final Logger2 LOG = Loggers.getLogger("sc.restarter");
  private final LocatorConfig dispatcher;
  /**
   * Command and arguments passed to ProcessBuilder; empty when no launcher was found.
   */
  final List launcher;
  /**
   * Passed to the relaunched process through an environment variable; 0 when the given port is not
   * positive.
   */
  final int checkPort;
  RepeatingTask restartTimer;
  private RepeatingTask sleepDetector;
  String message;
  /**
   * Set while a restart dialog is open or a restart is being dispatched, so that a second prompt
   * is not opened.
   */
  boolean restartPending;

  /**
   * A null dispatcher makes restart run on the calling thread.
   */
  protected Restarter(AppPaths paths, LocatorConfig threadDispatcher, int checkPort) {
    if (paths == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.dispatcher = threadDispatcher;
    final File appRoot = paths.getDataDir();
    LOG.info("application root: " + appRoot.getAbsolutePath());
    List launcher = Collections.emptyList();
    // On Windows the launcher is used only if the exe4j.launchName property names an existing
    // file.
    if (SystemInfo.isWindows()) {
      String launcherPath = System.getProperty("exe4j.launchName");
      if (launcherPath != null && new File(launcherPath).isFile()) {
        launcher = Collections.singletonList(launcherPath);
      }
    } else if (SystemInfo.isMac()) {
      File appDir = paths.getAppBundleDir();
      LOG.info(".app dir: " + appRoot.getAbsolutePath());
      if (appDir != null) {
        // The -n flag makes open start a new instance of the bundle while this one is still
        // running.
        launcher = Arrays.asList("/usr/bin/open", "-n", appDir.getAbsolutePath());
      }
    } else {
      File file = this.findLauncher(appRoot);
      if (file != null) {
        launcher = Collections.singletonList(file.getAbsolutePath());
      }
    }
    if (launcher.size() > 0) {
      StringBuilder msg = new StringBuilder();
      msg.append("launcher: ");
      for (String filePath : (List<String>) launcher) {
        if (msg.length() > 0) {
          msg.append('\n');
        }
        msg.append(filePath);
      }
      LOG.info(msg.toString());
    } else {
      LOG.error("no launcher found");
    }
    this.launcher = launcher;
    // A negative port, like zero, becomes 0.
    this.checkPort = checkPort > 0 ? checkPort : 0;
  }

  protected abstract File findLauncher(File appRoot);

  @Override
  public boolean canRestart() {
    return this.launcher.size() > 0;
  }

  @Override
  public void restart() {
    this.restartPending = true;
    Runnable r = this.createRestartTask();
    if (this.dispatcher != null) {
      // If the dispatcher refuses the task, the pending flag is cleared so that later prompts can
      // appear again.
      if (!this.dispatcher.dispatch(r)) {
        this.restartPending = false;
      }
    } else {
      r.run();
    }
  }

  public Runnable createRestartTask() {
    return new RestartTask(this);
  }

  public void startMonitoring(String message) {
    if (message == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Restarter restarter = this;
    // Locking on this means monitoring starts only once: a later call finds restartTimer already
    // set and returns, keeping the first message.
    synchronized (restarter) {
      if (this.restartTimer != null) {
        return;
      }
      Log2.assertTrue(this.sleepDetector == null);
      Log2.assertTrue(this.message == null);
      this.message = message;
      this.restartTimer = new RestartCheckTimer(this, initialDelay, false);
      this.restartTimer.schedule();
      // Ticks at half the detection delay, capped at one minute, so normal ticks stay well inside
      // the gap that counts as sleep. For example, 120000 ms gives a 60000 ms tick, and 60000 ms
      // gives 30000 ms.
      this.sleepDetector = new SleepDetector(this, Math.min(60000L, sleepDetectionDelay / 2L), true);
      this.sleepDetector.schedule();
    }
  }

  public void promptRestart(NotificationController connection) {
    if (connection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Notification notice = new RestartNotice(this, "needsRestart", null, "Needs Restart", NotificationSeverity.INFO, null, true, connection);
    notice.publish();
  }

  final void showRestartPrompt() {
    // The dialog must be built on the SWT thread, so calls from other threads post themselves
    // there again.
    if (!SwtThreads.isSwtThread()) {
      SwtThreads.runAsync(() -> this.showRestartPrompt());
      return;
    }
    // The prompt appears 5000 ms after the timer fires.
    SwtThreads.runAfter(5000, new RestartPromptTask(this));
  }
}
