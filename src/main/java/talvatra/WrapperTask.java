package talvatra;

/**
 * Action that only closes its update-check dialog.
 */
class WrapperTask extends Action2 {

	final UpdateCheckDialog dialog;

	WrapperTask(UpdateCheckDialog dialog, String string) {
		this.dialog = dialog;
		super(string);
	}

	@Override
	protected void perform() {
		dialog.dismiss();
	}
}
