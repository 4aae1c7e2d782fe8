package talvatra;

/**
 * Deferred fetch of the announced version. The listener's build config must be non-null by the time this runs.
 */
class DeferredRefresh implements Runnable {
  final StatusRefreshTask owner;

  DeferredRefresh(final StatusRefreshTask task) {
    owner = task;
  }

  @Override
  public void run() {
    owner.owner.context.downloader.scheduleNextFetch(Log2.requireNonNull(owner.listener.getBuildConfig()));
    owner.owner.context.downloader.fetchUpdate(true, owner.owner.downloader.isUpgradeInstallation(), owner.owner.updateInfo, owner.owner.context.licenseChecker, owner.owner.parent);
  }
}
