/*
 * Repeating task behind RefreshManager's throttle. Each run does nothing while the executor is
 * busy; otherwise it runs refreshPending through SwtThreads.runSync, locking the manager so the
 * refreshable list stays fixed during the call.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class ThrottledRefresh extends RepeatingTask {
    final RefreshManager manager;

    ThrottledRefresh(RefreshManager manager, boolean isDaemon) {
        super(isDaemon);
        this.manager = manager;
    }

    @Override
    protected void execute() {
        if (!this.manager.executor.isIdle()) {
        } else {
            SwtThreads.runSync(() -> {
                synchronized (this.manager) {
                    this.manager.refreshPending();
                }

            });
        }
    }
}
