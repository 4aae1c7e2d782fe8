/*
 * Forwards every resize of the details scroll composite to AbstractMessageDialog.updateScrollSize,
 * so the minimum scroll size is recomputed for the text at its new width.
 */
package talvatra;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Control;

class ContentResizeListener extends ControlAdapter {
	final ScrolledComposite scrolledComposite;
	final Control content;
	final AbstractMessageDialog dialog;

	ContentResizeListener(AbstractMessageDialog dialog, ScrolledComposite scroll, Control textControl) {
		this.dialog = dialog;
		this.scrolledComposite = scroll;
		this.content = textControl;
	}

	public void controlResized(ControlEvent e) {
		dialog.updateScrollSize(scrolledComposite, content);
	}
}
