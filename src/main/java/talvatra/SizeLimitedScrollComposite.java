/*
 * Scrolled composite for message details whose preferred size is capped at half the display in
 * each direction, so long details scroll inside the dialog instead of growing it. Example: on a
 * 1920 by 1080 display a 1200 by 400 request becomes 960 by 400.
 */
package talvatra;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class SizeLimitedScrollComposite extends ScrolledComposite {
	final AbstractMessageDialog dialog;

	SizeLimitedScrollComposite(AbstractMessageDialog dialog, Composite parent, int style) {
		super(parent, style);
		this.dialog = dialog;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point size = super.computeSize(wHint, hHint, changed);

		Rectangle bounds = getDisplay().getBounds();
		if (size.x > bounds.width / 2) {
			size.x = bounds.width / 2;
		}
		if (size.y > bounds.height / 2) {
			size.y = bounds.height / 2;
		}
		return size;
	}
}
