/*
 * Reads one dimension out of an SWT Point.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;

interface SizeAxis {

	int sizeOf( Point size );
}
