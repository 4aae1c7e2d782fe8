/*
 * Listens on the conflict index given to RefreshManager, where each change carries a
 * TagBranchLayout. For each one, a task posted with SwtThreads.runAsync collects the matching
 * snapshots and runs a LOAD_ONLY transaction with nothing to reload. It holds the manager's lock
 * across both calls, so the refreshables can't change between them.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.Collections;
import java.util.List;

class TargetListener implements com.miratra.app.gui.ChangeListener {
    final RefreshManager manager;

    TargetListener(RefreshManager manager) {
        this.manager = manager;
    }

    public void onRefreshRequested(final TagBranchLayout structure) {
        SwtThreads.runAsync(() -> {
            synchronized (this.manager) {
                List snapshotSets = this.manager.collectMatching(structure);
                this.manager.runTransaction(snapshotSets, RefreshType.LOAD_ONLY, Collections.emptyList());
            }

        });
    }

    @Override
    public void changed(Object o) {
        this.onRefreshRequested((TagBranchLayout) o);
    }
}
