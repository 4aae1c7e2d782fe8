package talvatra;

class StatusRefreshTask extends OptionHandler4 {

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
		// The download only starts if the dialog result is affirmative, but the status refresh
		// below always runs.
		if (source.perform()) {
			owner.downloader.start(DownloadMode.DEFAULT);
		}
		owner.context.executor.execute(new StatusRefreshRunnable(this));
	}

}
