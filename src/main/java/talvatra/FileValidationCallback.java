/*
 * Turns any option chosen on a FileReadableValidator warning into a rejection of the waiting
 * callback.
 */
package talvatra;

class FileValidationCallback implements DialogOptionHandler {
	final ConfirmationCallback callback;
	final FileReadableValidator validator;

	FileValidationCallback(FileReadableValidator validator, ConfirmationCallback callback) {
		this.validator = validator;
		this.callback = callback;
	}

	@Override
	public void handleOption(int option) {
		callback.onReject();
	}
}
