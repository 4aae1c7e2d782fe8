/*
 * Passes a task's completion and cancel queries on to its ProgressDialog's panel. On completion it
 * runs synchronously on the SWT thread: it ends the panel's busy state and then closes the dialog
 * unless the dialog is already disposed.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class DialogProgressListener implements ProgressListener2 {
	final ProgressDialog dialog;

	DialogProgressListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCompleted() {
		SwtThreads.runSync(() -> {
			dialog.progressPanel.hideProgress();
			if (!dialog.isDisposed()) {
				dialog.close(-1);
			}
		});
	}

	@Override
	public boolean isCancelled() {
		return dialog.progressPanel.isCancelled();
	}

	@Override
	public void setCancelable(boolean cancellable) {
		dialog.progressPanel.setCancelable(cancellable);
	}
}
