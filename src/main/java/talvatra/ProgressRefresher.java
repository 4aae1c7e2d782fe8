/*
 * Throttled task that re-applies the last range stored in its ProgressIndicator. It reads current
 * and total together under the indicator's lock, then calls setRange outside the lock, and
 * setRange requires the SWT thread.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class ProgressRefresher extends ThrottledTask {

  final ProgressIndicator owner;

  ProgressRefresher(final ProgressIndicator owner, final int maxPause, final boolean surviveDisposal, final Control control) {
    super(maxPause, surviveDisposal, control);
    this.owner = owner;
  }

  @Override
  public void doRun() {

    final long current;
    final long max;

    synchronized (this.owner) {
      current = this.owner.current;
      max = this.owner.total;
    }

    this.owner.setRange(current, max);
  }
}
