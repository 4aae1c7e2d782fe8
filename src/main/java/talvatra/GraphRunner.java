/*
 * Event-thread continuation of GraphPreparer that calls GraphLoadAction.load, passing the target's
 * directory flag as merged, the entry URL as from, the resolved root as to, and a
 * GraphResultHandler for the answer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class GraphRunner implements EdtRunnable {
    final ChangeTarget target;
    final RepositoryTarget url;
    final LogOperationContext context;
    final RepoUrl revisions;
    final GraphPreparer parent;

    GraphRunner(GraphPreparer parent, ChangeTarget target, RepositoryTarget url, LogOperationContext context, RepoUrl revisions) {
        this.parent = parent;
        this.target = target;
        this.url = url;
        this.context = context;
        this.revisions = revisions;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer dialog) {
        GraphLoadAction.load(target.isDirectory(), url.getUrl(), context, revisions, new GraphResultHandler(this, dialog), dialog);
    }
}
