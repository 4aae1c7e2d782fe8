/*
 * Picks the width, the x value, out of an SWT Point.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class WidthAxis implements SizeAxis {

	@Override
	public String toString() {
		return "width";
	}

	@Override
	public int sizeOf( @NotNull Point size ) {
		return size.x;
	}
}
