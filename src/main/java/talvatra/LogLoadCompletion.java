package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after the load job, calling finishLoad on the owning action.
 */
class LogLoadCompletion implements EdtRunnable {
  final LogLoadJob job;

  LogLoadCompletion(LogLoadJob job) {
    this.job = job;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer displayer) {
    this.job.outer.finishLoad();
  }
}
