/*
 * Throttled task that, when it fires, asks its ValueLabel to recompute and redraw its text.
 * ValueLabel creates it with a pause value of 100.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class LabelRefresher extends ThrottledTask {

  final ValueLabel owner;

  LabelRefresher(final ValueLabel owner, final int maxPause, final boolean surviveDisposal, final Control control) {
    super(maxPause, surviveDisposal, control);
    this.owner = owner;
  }

  @Override
  public void doRun() {
    this.owner.refreshText();
  }
}
