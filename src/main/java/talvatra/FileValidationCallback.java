package talvatra;

/**
 * Rejects on any option, so closing the warning never accepts the file.
 */
class FileValidationCallback implements OptionHandler3 {
	final Callback4 callback;
	final FileReadableValidator validator;

	FileValidationCallback(FileReadableValidator validator, Callback4 callback) {
		this.validator = validator;
		this.callback = callback;
	}

	@Override
	public void handleOption(int option) {
		callback.onReject();
	}
}
