/*
 * Paints the text overlay on the About logo whenever its label repaints, using AboutTab.paintLines
 * for every pass. It picks a small font for the platform and draws optional outline and border
 * passes in the colours from getColorIndexes. It then draws the main text on top.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BadgeListener implements Listener {

	final Image image;
	final AboutTab owner;

	BadgeListener(final AboutTab owner, final Image image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void handleEvent(final Event event) {
		final Font boldFont;
		// Windows gets Verdana 8, and slash-separator systems other than macOS get Sans 7.
		// Elsewhere the handler's default font is used and no font is created. A created font is
		// disposed in finally on every paint, even if drawing throws.
		if (SystemInfo.isWindows()) {
			boldFont = new Font(event.display, "Verdana", 8, SWT.NORMAL);
		} else if (SystemInfo.hasSlashSeparator() && !SystemInfo.isMac()) {
			boldFont = new Font(event.display, "Sans", 7, SWT.NORMAL);
		} else {
			boldFont = null;
		}
		try {
			event.gc.setFont((boldFont != null) ? boldFont : SwtThreads.getHandler().getDefaultFont());
			event.gc.setAntialias(1);
			final Rectangle bounds = image.getBounds();
			final int imageHeight = bounds.height;
			final int[] colorIndexes = owner.getColorIndexes();
			if (colorIndexes.length > 1) {
				// Drawing the outline colour at the four one-pixel diagonal offsets before the
				// main pass at offset 0 leaves a halo around each glyph.
				final Color outline = event.display.getSystemColor(colorIndexes[1]);
				owner.paintLines(event.gc, outline, imageHeight, -1, 1);
				owner.paintLines(event.gc, outline, imageHeight, 1, 1);
				owner.paintLines(event.gc, outline, imageHeight, -1, -1);
				owner.paintLines(event.gc, outline, imageHeight, 1, -1);
			}
			if (colorIndexes.length > 2) {
				event.gc.setForeground(event.display.getSystemColor(colorIndexes[2]));
				event.gc.drawRectangle(0, 0, bounds.width - 1, imageHeight - 1);
			}
			final Color text = event.display.getSystemColor(colorIndexes[0]);
			owner.paintLines(event.gc, text, imageHeight, 0, 0);
		} finally {
			if (boldFont != null) {
				boldFont.dispose();
			}
		}
	}
}
