/*
 * Handles the restart dialog's buttons: confirming restarts, and Remind Later restarts the check
 * timer at the periodical delay.
 */
package talvatra;

class RestartPromptListener
extends OkCancelHandler {

  final RestartPromptTask prompt;

  RestartPromptListener(RestartPromptTask prompt) {
    this.prompt = prompt;
  }

  @Override
  protected void onAffirm() {
    this.prompt.restarter.restart();
  }

  @Override
  protected void onCancel() {
    super.onCancel();
    this.prompt.restarter.restartTimer.setPeriod(Restarter.periodicalDelay);
    this.prompt.restarter.restartTimer.restart();
  }

  @Override
  public void handleOption(int option) {
    // Cleared for either choice; on confirm, restart sets it again.
    this.prompt.restarter.restartPending = false;
    super.handleOption(option);
  }
}
