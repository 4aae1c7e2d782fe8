/*
 * Feeds an image and a tooltip into an SWT Label and does nothing once that label is disposed.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

class LabelImageTarget implements ImageTooltipTarget {

	final Label label;
	final StatusBarBuilder owner;

	LabelImageTarget( StatusBarBuilder FormBuilder, Label label ) {
		owner = FormBuilder;
		this.label = label;
	}

	@Override
	public void setImage( @NotNull Image image ) {
		// SWT throws when properties are set on a disposed widget, so calls that arrive late are
		// dropped here.
		if( label.isDisposed() ) {
			return;
		}
		label.setImage( image );
	}

	@Override
	public void setTooltip( @NotNull String tooltip ) {
		if( label.isDisposed() ) {
			return;
		}
		label.setToolTipText( tooltip );
	}

	@Override
	public Control getControl() {
		return label;
	}
}
