/*
 * Validator bound to one ValidatedDialog. Messages go to the dialog's showMessage, and each editor
 * check runs the base validation and then the dialog's initialize hook.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

class ValidationSession extends EditorValidator {

	final ValidatedDialog dialog;

	ValidationSession(final ValidatedDialog dialog, final Shell shell) {
		super(shell);
		this.dialog = dialog;
	}

	@Override
	protected void showMessage(final String message, final boolean validOnly) {
		this.dialog.showMessage(message, validOnly);
	}

	@Override
	protected void validateEditor(final Editor validate) throws AppException {
		super.validateEditor(validate);
		this.dialog.initialize();
	}
}
