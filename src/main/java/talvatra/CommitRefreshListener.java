/*
 * Refresh callback that ignores its arguments and flushes the manager's commit handler chain.
 */
package talvatra;

import java.util.Map;

class CommitRefreshListener implements MapCallback {
    final CommitManager manager;

    CommitRefreshListener(CommitManager manager) {
        this.manager = manager;
    }

    public void apply(Map map, Context repositoryClientContext, ClientNotifyListener logPresenter) {
        manager.commitHandler.flush();
    }
}
