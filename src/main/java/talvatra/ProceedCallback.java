/*
 * Passes the overwrite prompt's answer on: affirm accepts, cancel rejects.
 */
package talvatra;

final class ProceedCallback extends OkCancelHandler {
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
