/*
 * Shows the dialog's current validation error as its message on each change, passing null when the
 * selection is acceptable.
 */
package talvatra;

class ErrorMessageUpdater implements ChangeListener10 {

	final RepositoryBrowserDialog dialog;

	ErrorMessageUpdater(RepositoryBrowserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChange() {
		dialog.setMessage(dialog.getValidationError());
	}

}
