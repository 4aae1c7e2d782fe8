package talvatra;

class RefreshTask8 implements Runnable {
  final ReloadTask owner;

  RefreshTask8(final ReloadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Schedule the build config first so the fetch below picks it up.
    owner.owner.context.downloader.scheduleNextFetch(owner.listener);
    owner.owner.context.downloader.fetchUpdate(true, owner.owner.downloader.isUpgradeInstallation(), owner.owner.updateInfo, owner.owner.context.licenseChecker, owner.owner.parent);
  }
}
