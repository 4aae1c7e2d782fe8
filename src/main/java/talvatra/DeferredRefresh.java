package talvatra;

/**
 * Deferred status refresh. The listener's build config must be non-null by the time this runs.
 */
class DeferredRefresh implements Runnable {
  final StatusRefreshTask owner;

  DeferredRefresh(final StatusRefreshTask task) {
    owner = task;
  }

  @Override
  public void run() {
    owner.owner.dialogs.refresher.setBuildConfig(Log2.requireNonNull(owner.listener.getBuildConfig()));
    owner.owner.dialogs.refresher.refresh(true, owner.owner.source.getOptions(), owner.owner.query, owner.owner.dialogs.displayer, owner.owner.pendingCallbacks);
  }
}
