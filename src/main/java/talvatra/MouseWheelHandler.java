/*
 * Turns wheel turns over the middle strip into change navigation; a negative count moves forward,
 * any other count moves backward.
 */
package talvatra;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

class MouseWheelHandler implements MouseWheelListener {
  final ComparePanelBody owner;

  MouseWheelHandler(ComparePanelBody body) {
    this.owner = body;
  }

  @Override
  public void mouseScrolled(MouseEvent mouseEvent) {
    this.owner.owner.navigateAndFocus(mouseEvent.count < 0);
  }
}
