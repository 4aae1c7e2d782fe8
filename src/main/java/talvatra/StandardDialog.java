/*
 * Dialog base that puts a lazily built OK action and cancel action in the button bar, with OK as
 * the default. OK closes with code 2 unless performOk is overridden.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;

public abstract class StandardDialog extends DialogWithLayout {

	private Action2 okAction;
	private Action2 cancelAction;

	protected StandardDialog(final int type, final DialogDisplayer displayer) {
		super(type, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
	}

	@Override
	protected void addButtons(final ButtonBar buttonBar) {
		if (buttonBar == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final Button affirmationButton = buttonBar.addAction(this.getOkAction(), ButtonRole.AFFIRMATION);
		buttonBar.addAction(this.getCancelAction(), ButtonRole.CANCEL);
		this.setDefaultButton(affirmationButton);
	}

	/**
	 * Built on first use and then reused, so the button bar and later enable calls act on the same
	 * action.
	 */
	protected final Action2 getOkAction() {
		if (this.okAction == null) {
			(this.okAction = new OkAction(this)).setText(DialogMessages.getOk());
		}
		return this.okAction;
	}

	/**
	 * Returns the same object as getOkAction.
	 */
	protected final Action2 getOkButton() {
		return getOkAction();
	}

	protected final Action2 getCancelAction() {
		if (this.cancelAction == null) {
			// The cancel option carries -1 as its value.
			this.cancelAction = new DialogOptionAction(this, DialogMessages.getCancel(), -1);
		}
		return this.cancelAction;
	}

	protected void performOk() {
		this.close(2);
	}
}
