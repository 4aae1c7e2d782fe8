/*
 * Reacts to a graph event by switching the merge task's view to its graph view, run through
 * SwtThreads.runSync; every event argument is ignored.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.SwtThreads;

class MergeHandler implements GraphEventHandler {
    final MergeRevisionsTask task;

    MergeHandler(MergeRevisionsTask adapter) {
        this.task = adapter;
    }

    public void handle(RepoUrl branchUrl, List pairs, RevisionInfoProvider mergedInfo, RevisionInfoProvider workingInfo, RevisionedPathPair revisions) {
        SwtThreads.runSync(new Runnable() {
            public void run() {
                task.view.showGraphView();
            }
        }, task.view);
    }
}
