/*
 * Receives the RevisionPair produced after confirmation and builds a FileSaveOperation. It
 * combines the pair with the revision, node location, target path and matcher captured by
 * LoadHistoryAction. It also uses the action's settings configuration, repository holder and
 * controller. The operation is started with a StartLoadHistoryTask that later saves the revision.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LoadHistoryCallback implements ValueCallback<RevisionPair> {
    final RepositoryNode node;
    final DialogDisplayer progress;
    final Long revision;
    final PathMatcher cache;
    final LoadHistoryAction action;
    final SvnFieldContext session;
    final RepositoryPath path;

    LoadHistoryCallback(LoadHistoryAction action, Long revision, RepositoryNode node, RepositoryPath path, PathMatcher cache, SvnFieldContext session, DialogDisplayer progress) {
        this.action = action;
        this.revision = revision;
        this.node = node;
        this.path = path;
        this.cache = cache;
        this.session = session;
        this.progress = progress;
    }

    @Override
    public void consume(@NotNull RevisionPair paramRevisionPair) {

        FileSaveOperation localFileSaveOperation = new FileSaveOperation(paramRevisionPair, this.revision, this.node.getLocation(), this.path, new ProjectTypeProvider(this.action.settings.getConfiguration()), this.action.repository, this.cache, this.action.context, this.session.getSourceCache(), this.progress);

        localFileSaveOperation.start(new StartLoadHistoryTask(this, localFileSaveOperation));
    }
}
