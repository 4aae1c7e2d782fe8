package talvatra;

class ReloadTask extends OkCancelHandler {
  final TimedConfirmDialog check;
  final BuildConfig listener;
  final UpdateCheckResultListener owner;

  ReloadTask(UpdateCheckResultListener owner, TimedConfirmDialog check, BuildConfig listener) {
    super();
    this.owner = owner;
    this.check = check;
    this.listener = listener;
  }

  @Override
  protected void onAffirm() {
    // Automatic downloads are switched on only when the dialog's check box was ticked. The fetch
    // is scheduled either way.
    if (this.check.perform()) {
      this.owner.downloader.setMode(OutputMode.DOWNLOAD);
    }

    this.owner.context.taskQueue.submit(new RefreshTask8(this));
  }
}
