/*
 * Pairs a display label with a changeable color for one row of the color list.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;

final class ColorEntry {
	public final String label;
	public ColorValue color;

	public ColorEntry(String label, ColorValue color) {
		this.label = label;
		this.color = color;
	}
}
