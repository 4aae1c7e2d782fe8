/*
 * Maps a dialog option code to one of two callbacks. Subclasses must implement onAffirm, while
 * onCancel does nothing unless it is overridden.
 */
package talvatra;

public abstract class OkCancelHandler implements DialogOptionHandler {

	protected abstract void onAffirm();

	@Override
	public void handleOption(final int option) {
		// Only option 2, the OK code, affirms; every other code, -1 included, counts as cancel.
		if (option == 2) {
			this.onAffirm();
		}
		else {
			this.onCancel();
		}
	}

	protected void onCancel() {
	}

}
