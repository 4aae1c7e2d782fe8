/*
 * Tool button that reports each click to its owning DialogButton through onPressed, so the
 * subclass decides the action.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

class ButtonWrapper extends ToolButton {

	final DialogButton owner;

	ButtonWrapper(final DialogButton owner, final Image image, final String hint) {
		super(image, hint);
		this.owner = owner;
	}

	@Override
	protected void onClick() {
		this.owner.onPressed();
	}
}
