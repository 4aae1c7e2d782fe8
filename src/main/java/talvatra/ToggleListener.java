/*
 * Handles clicks on the status bar's connection button. Both normal and default selection invert
 * the model's offline flag and then redraw the icon and tooltip.
 */
package talvatra;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleListener implements SelectionListener {
  final StatusBar panel;

  ToggleListener(StatusBar panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.panel.model.setOffline(!this.panel.model.isOffline());
    this.panel.updateConnectionState();
  }

  public void widgetDefaultSelected(SelectionEvent event) {
    this.panel.model.setOffline(!this.panel.model.isOffline());
    this.panel.updateConnectionState();
  }
}
