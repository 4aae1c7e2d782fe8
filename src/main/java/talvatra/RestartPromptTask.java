/*
 * Opens the timed restart confirmation dialog and sets restartPending, so overlapping calls do
 * nothing until a choice is handled.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class RestartPromptTask
implements Runnable {

  final Restarter restarter;

  RestartPromptTask(Restarter restarter) {
    this.restarter = restarter;
  }

  @Override
  public void run() {
    if (this.restarter.restartPending) {
      return;
    }
    this.restarter.restartPending = true;
    TimedConfirmDialog prompt = new TimedConfirmDialog(TimedConfirmDialog.INFO, "Restart", BuildInfo2.getVersion() + " requires a restart.", this.restarter.message, this.restarter.canRestart() ? "Restart" : "Exit", "Remind Later", false, null, SwtThreads.getIdleTasks().getDefaultDisplayer());
    prompt.open();
    prompt.setListener(new RestartPromptListener(this));
  }
}
