package talvatra;

/**
 * Affirming accepts; cancelling rejects.
 */
final class ProceedCallback extends OptionHandler4 {
	final Callback4 callback;

	ProceedCallback(Callback4 callback) {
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
