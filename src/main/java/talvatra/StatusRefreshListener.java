/*
 * Redraws a StatusBar's online/offline icon whenever the OfflineMode model reports a change.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class StatusRefreshListener implements ChangeListener {
  final StatusBar panel;

  StatusRefreshListener(StatusBar panel) {
    this.panel = panel;
  }

  public void onModelChanged(OfflineMode model) {
    this.panel.updateConnectionState();
  }

  @Override
  public void changed(Object value) {
    // The changed value is cast to OfflineMode, so any other type raises ClassCastException.
    this.onModelChanged((OfflineMode)value);
  }
}
