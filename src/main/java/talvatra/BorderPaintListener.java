/*
 * Paints a one-pixel border around the painted control, in the owner panel's border color.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BorderPaintListener implements Listener {
  final DualLabelPanel owner;

  BorderPaintListener(DualLabelPanel owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(final Event event) {
    event.gc.setForeground(owner.getColorScheme().getBorderColor());
    final Control control = (Control) event.widget;
    final Point bounds = control.getSize();
    // SWT draws width + 1 by height + 1 pixels, so a 50x20 control gets a rectangle ending at
    // 49,19, which stays inside its bounds.
    event.gc.drawRectangle(0, 0, bounds.x - 1, bounds.y - 1);
  }
}
