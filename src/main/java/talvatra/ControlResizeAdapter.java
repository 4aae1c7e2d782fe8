/*
 * Refreshes the owning compare view's layoutUpdater each time the scrollable middle strip is
 * resized.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ControlResizeAdapter extends ControlAdapter {
  final ComparePanelBody owner;

  ControlResizeAdapter(ComparePanelBody body) {
    this.owner = body;
  }

  public void controlResized(ControlEvent controlEvent) {
    this.owner.owner.layoutUpdater.refresh();
  }
}
