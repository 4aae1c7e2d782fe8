/*
 * Composite whose preferred size is always the stored bounds' width and height, ignoring hints, so
 * MessageDialogType can reserve exactly the large icon's size for a painted image.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class ImageComposite extends Composite {
	final Rectangle bounds;
	final MessageDialogType type;

	ImageComposite(MessageDialogType type, Composite area, int style, Rectangle bounds) {
		super(area, style);
		this.type = type;
		this.bounds = bounds;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(bounds.width, bounds.height);
	}
}
