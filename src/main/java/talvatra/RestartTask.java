/*
 * Relaunches the program through the launcher command, if there is one, and then exits the current
 * process.
 */
package talvatra;

import java.io.IOException;

class RestartTask
implements Runnable {

  final Restarter restarter;

  RestartTask(Restarter restarter) {
    this.restarter = restarter;
  }

  @Override
  public void run() {
    if (this.restarter.canRestart()) {
      ProcessBuilder builder = new ProcessBuilder(this.restarter.launcher);
      // The new process receives the check port through this environment variable.
      builder.environment().put("QBOOTLOADER_CHECK_PORT", String.valueOf(this.restarter.checkPort));
      try {
        builder.start();
      }
      catch (IOException e) {
        Restarter.LOG.error("starting the launcher failed", e);
      }
    }
    // Exits even when no launcher exists or starting it failed.
    System.exit(0);
  }
}
