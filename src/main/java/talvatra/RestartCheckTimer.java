/*
 * Timer task that asks its Restarter to show the restart prompt each time it fires.
 */
package talvatra;

class RestartCheckTimer
extends RepeatingTask {

  final Restarter restarter;

  RestartCheckTimer(Restarter restarter, long delay, boolean recurring) {
    super(delay, recurring);
    this.restarter = restarter;
  }

  @Override
  protected void execute() {
    this.restarter.showRestartPrompt();
  }
}
