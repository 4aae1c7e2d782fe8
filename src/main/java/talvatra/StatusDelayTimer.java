/*
 * A throttled task for a StatusBar that copies the bar's current state text into the refresh
 * label's tooltip each time it runs.
 */
package talvatra;

import com.miratra.app.gui.ProgressTarget;

class StatusDelayTimer extends ThrottledTask {
  final StatusBar panel;

  StatusDelayTimer(StatusBar panel, int delay, boolean repeat, ProgressTarget target) {
    // The StatusBar's own isDisposed serves as the dispose check passed to the base task.
    super(delay, repeat, (com.miratra.app.gui.DisposeCheck) target::isDisposed);
    this.panel = panel;
  }

  @Override
  protected void doRun() {
    this.panel.refreshLabel.setTooltip(this.panel.stateText);
  }
}
