/*
 * Used by FileAccessValidator.showDialog: whatever option closes the warning, the waiting callback
 * is rejected.
 */
package talvatra;

class ParentValidationCallback implements DialogOptionHandler {
	final ConfirmationCallback callback;
	final FileAccessValidator validator;

	ParentValidationCallback(FileAccessValidator validator, ConfirmationCallback callback) {
		this.validator = validator;
		this.callback = callback;
	}

	@Override
	public void handleOption(int option) {
		callback.onReject();
	}
}
