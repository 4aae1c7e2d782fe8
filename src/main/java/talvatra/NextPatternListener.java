/*
 * Passes each value change on to the save-pattern action so it recomputes its enabled state; the
 * data is cast to FindConfiguration but otherwise unused.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

class NextPatternListener implements ValueListener {
  final NextPatternAction action;

  NextPatternListener(NextPatternAction action) {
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
