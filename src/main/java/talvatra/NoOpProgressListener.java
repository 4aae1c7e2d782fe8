/*
 * Listener that ignores completion and cancel-state changes and never reports a cancellation.
 */
package talvatra;

final class NoOpProgressListener implements ProgressListener2 {
	@Override
	public void onCompleted() {
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void setCancelable(boolean cancelable) {
	}
}
