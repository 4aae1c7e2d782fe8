/*
 * Maps option 8 to onOk and option 4 to onCancel; any other value, such as the -1 given to
 * ConfirmationDialog's cancel button, calls neither.
 */
package talvatra;

public abstract class OptionCallbackAdapter implements DialogOptionHandler {

	protected abstract void onOk();

	protected abstract void onCancel();


	@Override
	public void handleOption(int option) {
		if (option == 8) {
			onOk();
		} else if (option == 4) {
			onCancel();
		}
	}
}
