package talvatra;

class ReloadTask extends OptionHandler4 {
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
    // The download starts only when the dialog's perform returns true. The reload callback is
    // scheduled either way.
    if (this.check.perform()) {
      this.owner.downloader.start(UpdateChannel.DEFAULT);
    }

    this.owner.context.scheduler.schedule(new ReloadCallback(this));
  }
}
