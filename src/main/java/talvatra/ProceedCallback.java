package talvatra;

/**
 * Affirming accepts; cancelling rejects.
 */
final class ProceedCallback extends OptionHandler4 {
	final ConfirmationCallback callback;

	ProceedCallback(ConfirmationCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onAffirm() {
		callback.onAccept();
	}

	@Override
	protected void onCancel() {
		callback.onReject();
	}
}
