package talvatra;

class StatusRefreshTask extends OkCancelHandler {

	final TimedConfirmDialog source;

	final MajorInfo listener;

	final UpdateCheckResultListener owner;

	StatusRefreshTask(UpdateCheckResultListener owner, TimedConfirmDialog source, MajorInfo listener) {
		super();
		this.owner = owner;
		this.source = source;
		this.listener = listener;
	}

	@Override
	protected void onAffirm() {
		// Automatic downloads are switched on only if the dialog's check box was ticked, but the
		// fetch below always runs.
		if (source.perform()) {
			owner.downloader.setMode(OutputMode.DOWNLOAD);
		}
		owner.context.taskQueue.execute(new DeferredRefresh(this));
	}

}
