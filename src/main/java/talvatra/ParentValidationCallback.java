package talvatra;

/**
 * Rejects on any option; used after warnings that leave the file unusable.
 */
class ParentValidationCallback implements OptionHandler3 {
	final Callback4 callback;
	final FileAccessValidator validator;

	ParentValidationCallback(FileAccessValidator validator, Callback4 callback) {
		this.validator = validator;
		this.callback = callback;
	}

	@Override
	public void handleOption(int option) {
		callback.onReject();
	}
}
