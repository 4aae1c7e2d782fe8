/*
 * Passes each value change on to the remove-pattern action so it recomputes its enabled state; the
 * data is cast to FindConfiguration but otherwise unused.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

class PreviousPatternListener implements ValueListener {
  final PreviousPatternAction action;

  PreviousPatternListener(PreviousPatternAction action) {
    this.action = action;
  }

  public void onFilterChanged(FindConfiguration probe) {
    action.updateEnabledState();
  }

  @Override
  public void valueChanged(Object data) {
    this.onFilterChanged((FindConfiguration)data);
  }
}
