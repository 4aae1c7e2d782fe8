/*
 * Named action whose only effect is to dismiss the update-check dialog it was given.
 */
package talvatra;

class WrapperTask extends Action2 {

	final UpdateCheckDialog dialog;

	WrapperTask(UpdateCheckDialog dialog, String string) {
		super(string);
		this.dialog = dialog;
	}

	@Override
	protected void perform() {
		dialog.dismiss();
	}
}
