/*
 * Throttled task that copies the panel's current tooltip onto the status bar control, skipping the
 * write once the control has been disposed.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class RefreshTooltipJob extends ThrottledTask {

  final RefreshingPanel owner;

  RefreshTooltipJob(RefreshingPanel panel, int delay, boolean immediate, boolean coalesce) {
    super(delay, immediate, coalesce);
    owner = panel;
  }

  @Override
  protected void doRun() {
    final Control barControl = owner.statusBar.getControl();
    if (barControl.isDisposed()) {
      return;
    }

    barControl.setToolTipText(owner.tooltip);
  }

}
