/*
 * Picks the height, the y value, out of an SWT Point.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class HeightAxis implements SizeAxis {

	@Override
	public String toString() {
		return "height";
	}

	@Override
	public int sizeOf( @NotNull Point size ) {
		return size.y;
	}
}
