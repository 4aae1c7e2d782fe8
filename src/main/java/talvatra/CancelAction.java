/*
 * Action behind a progress panel's stop button: cancelling it calls resetProgress, which fires the
 * panel's cancel flag so that isCancelled then reports true.
 */
package talvatra;

class CancelAction extends Action2 {
	final ProgressPanel3 panel;

	CancelAction(ProgressPanel3 panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	protected void onCancel() {
		panel.resetProgress();
	}
}
