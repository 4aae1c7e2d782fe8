/*
 * Draws each color-list row as a filled square swatch followed by its label, and reports the row
 * size the table needs. The table calls measure and paint with an untyped element, which is cast
 * to ColorEntry and handed to measureEntry or drawSwatch. getText returns the color's hex form
 * rather than the label. The swatch side is fixed once from the parent's DPI factor, and measuring
 * and drawing use the same side and gap so the measured width matches what is painted.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class ColorSwatchRenderer extends AbstractRowRenderer {
	private final int gap = 4;
	private final int textPadding = 2;
	private final int swatchSize;

	public ColorSwatchRenderer(final Composite parent) {
		super("");
		// The swatch side is 16 pixels times the DPI factor, so a factor of 2 gives 32.
		swatchSize = 16 * SwtUtils.getDpiFactorOf(parent);
	}

	protected void measureEntry(final Event event, final ColorEntry entry) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Width is swatch plus gap plus text plus padding: a 16-pixel swatch and a label 80 pixels
		// wide give 16 + 4 + 80 + 2 = 102.
		final int iconWidth = swatchSize + gap;
		final int iconHeight = swatchSize;
		final Point size = event.gc.stringExtent(entry.label);
		int width = iconWidth + size.x + textPadding;
		int height = Math.max(iconHeight, size.y);

		event.width = width;
		// Height only grows here, so a taller row height already set in the event is kept.
		event.height = Math.max(event.height, height);
	}

	protected void drawSwatch(final Event event, final ColorEntry entry) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final int x = event.x;
		// Centers the swatch vertically: a 24-pixel row and a 16-pixel swatch give an offset of 4.
		final int y = event.y + (event.height - swatchSize) / 2;

		// Draw color swatch
		final Color oldBackground = event.gc.getBackground();
		try {
			final Color swatchColor = entry.color.toSwtColor(event.display);
			event.gc.setBackground(swatchColor);
			event.gc.drawRectangle(x, y, swatchSize, swatchSize);
			// The fill starts one pixel inside the outline so the drawn border stays visible
			// around the color.
			event.gc.fillRectangle(x + 1, y + 1, swatchSize - 1, swatchSize - 1);
		} finally {
			event.gc.setBackground(oldBackground);
		}

		// Draw text
		final int textX = x + swatchSize + gap;
		final FontMetrics metrics = event.gc.getFontMetrics();
		final int cellH = metrics.getHeight();
		// Centers the text on the font height, and Math.max stops it starting above the row when
		// the font is taller than the row.
		final int textY = event.y + Math.max(0, (event.height - cellH) / 2);
		event.gc.drawString(entry.label, textX, textY, true);
	}

	public String getColorName(final ColorEntry entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		String hex = entry.color.toHex();
		if (hex == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return hex;
	}

	@Override
	protected void paint(final Event event, final Object element) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (element == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final ColorEntry entry = (ColorEntry)element;
		drawSwatch(event, entry);
	}

	@Override
	protected void measure(final Event event, final Object element) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (element == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		final ColorEntry theme = (ColorEntry)element;
		measureEntry(event, theme);
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		String name = getColorName((ColorEntry)element);
		if (name == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return name;
	}
}
