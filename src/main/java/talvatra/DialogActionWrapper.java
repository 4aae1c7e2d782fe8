/*
 * Action bound to an AbstractRunDialog. When activated, it stores its flag in the dialog's
 * inProgress and then runs the dialog's OK handling.
 */
package talvatra;

class DialogActionWrapper extends Action2 {
	final boolean value;
	final AbstractRunDialog dialog;

	DialogActionWrapper(final AbstractRunDialog dialog, final String text, final boolean value) {
		super(text);
		this.dialog = dialog;
		this.value = value;
	}

	@Override
	protected void onActivate() {
		// Set before performOk, so the OK handling sees which action fired.
		this.dialog.inProgress = this.value;
		this.dialog.performOk();
	}
}
