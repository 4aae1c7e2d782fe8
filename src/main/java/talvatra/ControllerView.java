/*
 * Adapts a busy-cursor handle and an ObservableFlag to the ProgressView2 contract for
 * ProgressController. Showing and hiding progress switch the busy cursor on and off. resetProgress
 * fires the flag and isCancelled reads it back. setCancelable sets the flag's pending state, and
 * hideProgress resets the flag before it clears the busy cursor.
 */
package talvatra;

class ControllerView implements ProgressView2 {
	final BusyHandle handle;
	final ObservableFlag state;
	final ProgressController controller;

	ControllerView(ProgressController controller, BusyHandle handle, ObservableFlag state) {
		this.controller = controller;
		this.handle = handle;
		this.state = state;
	}

	@Override
	public void showProgress() {
		handle.setBusy(true);
	}

	@Override
	public void hideProgress() {
		state.reset();
		handle.setBusy(false);
	}

	@Override
	public void resetProgress() {
		state.fire();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		state.setPending(cancelable);
	}

	@Override
	public void setProgress(long progress, long max) {

	}

	@Override
	public void setText(String text) {

	}

	@Override
	public boolean isCancelled() {
		return state.isFired();
	}
}
