/*
 * On each resize of the merge view container, reruns both refreshers and reapplies the highlight
 * models.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeHandler extends ControlAdapter {

    final AreaPanel owner;
    ResizeHandler(AreaPanel owner) {this.owner=owner;}
    @Override
    public void controlResized(final ControlEvent e) {
      owner.leftRefresher.refresh();
      owner.rightRefresher.refresh();

      owner.refreshHighlights();
    }
  }
