/*
 * Paints a one-pixel horizontal line in a system color across the full width of the composite, two
 * pixels above its bottom edge. MessagePanel registers it for paint events.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SeparatorPaintListener implements Listener {

	final Composite composite;
	final MessagePanel panel;

	SeparatorPaintListener(final MessagePanel panel, final Composite composite) {
		this.panel = panel;
		this.composite = composite;
	}

	@Override
	public void handleEvent(final Event event) {
		final Point size = this.composite.getSize();
		final Color systemColor = this.composite.getDisplay().getSystemColor(18);
		event.gc.setBackground(systemColor);
		// For a composite 40 pixels tall, the line covers row 38 only.
		event.gc.fillRectangle(0, size.y - 2, size.x, 1);
	}

}
