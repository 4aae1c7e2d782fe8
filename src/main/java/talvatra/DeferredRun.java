/*
 * When run on the SWT thread this hands itself to the owner's notifier; on any other thread it
 * schedules the next fetch for its task and starts an update fetch with a RunCallback.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class DeferredRun implements Runnable {
  final BuildConfig task;
  final CallbackAdapter owner;

  DeferredRun(CallbackAdapter debounced, BuildConfig buildRun) {
    owner = debounced;
    task = buildRun;
  }

  @Override
  public void run() {
    if (SwtThreads.isSwtThread()) {
      owner.notifier.add(this);
    } else {
      owner.parent.downloader.scheduleNextFetch(task);
      owner.parent.downloader.fetchUpdate(false, owner.policy.isUpgradeInstallation(), owner.executor, new RunCallback(this, owner.parent.licenseChecker), null);
    }
  }
}
