/*
 * Returned by MergeRunTask.execute so that the merge dialog opens on the UI thread. The dialog
 * shows the operation together with the notifier's parent, the title, and the task's target and
 * dry-run flag.
 */
package talvatra;

class MergeEdtRunnable implements EdtRunnable {
	final MergeNotifyHandler context;
	final MergeOperation2 operation;
	final String title;
	final MergeRunTask task;

	MergeEdtRunnable(final MergeRunTask task, final MergeNotifyHandler context, final MergeOperation2 operation, final String title) {
		this.task = task;
		this.context = context;
		this.operation = operation;
		this.title = title;
	}

	@Override
	public void runInEdt(final DialogDisplayer displayer) {
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			MergeDialog.show(this.context.getParent(), this.operation, this.title, this.task.target, this.task.dryRun);
		}
	}
}
