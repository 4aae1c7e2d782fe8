/*
 * Action that closes its dialog the OK way by calling performOk.
 */
package talvatra;

class OkAction extends Action2 {

	final StandardDialog dialog;

	OkAction(final StandardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void perform() {
		this.dialog.performOk();
	}
}
