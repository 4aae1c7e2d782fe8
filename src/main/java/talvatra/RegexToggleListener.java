/*
 * Passes each value change on to the regex toggle so its check mark is resynced; the data is cast
 * but otherwise unused.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

class RegexToggleListener implements ValueListener {
  final RegexToggleAction action;

  RegexToggleListener(RegexToggleAction action) {
    this.action = action;
  }

  public void onFilterChanged(FindConfiguration context) {
    action.updateState();
  }

  @Override
  public void valueChanged(Object data) {
    this.onFilterChanged((FindConfiguration)data);
  }
}
