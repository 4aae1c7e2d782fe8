package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after the load job, refreshing the enabled state of the owning action.
 */
class LogLoadCompletion implements EdtRunnable {
  final LogLoadJob job;

  LogLoadCompletion(LogLoadJob job) {
    this.job = job;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer displayer) {
    this.job.outer.updateState();
  }
}
