/*
 * Throttled task that re-runs DiffTextView.updateView; DiffTextView builds it with a 200 ms limit
 * and runOnUi set.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class DebouncedRefresh extends ThrottledTask {
  final DiffTextView owner;

  DebouncedRefresh(final DiffTextView diffTextView, final int limitMs, final boolean runOnUi, final Control sizerControl) {
    super(limitMs, runOnUi, sizerControl);
    this.owner = diffTextView;
  }

  @Override
  protected void doRun() {
    owner.updateView();
  }
}
