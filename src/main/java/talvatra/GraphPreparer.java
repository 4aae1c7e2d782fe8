/*
 * Background step that decides which repository location to graph for one entry and prepares a log
 * context for it. It uses the entry's own URL and revision when present, otherwise the copy-from
 * source of its tree conflict, and if neither exists it shows a dialog and stops. It then builds a
 * LogOperationContext from the action's fields, resolves the root URL through the cached log
 * access, and returns a GraphRunner holding all of this.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

class GraphPreparer implements Operation {
    final AbstractEntry conflict;
    final GraphLoadAction action;

    GraphPreparer(GraphLoadAction action, AbstractEntry conflict) {
        this.action = action;
        this.conflict = conflict;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the calls below propagate without being
     * declared.
     */
    @SneakyThrows
    @Override
    @Nullable
    public EdtRunnable perform(Context context, CommandRequest request, CancelToken progress) {
        final ChangeTarget target;
        final RepositoryTarget repositoryTarget;

        if (conflict.getUrl() != null) {
            target = conflict.getChangeTarget();
            repositoryTarget = RepositoryTarget.of(conflict.getUrl(), conflict.getRevision());
        } else {
            final TreeConflict treeConflict = TreeConflict.of(PathResolver2.getConflicts(conflict.getStatusEntry().getFile(), context));
            final CopyFrom copyFrom = treeConflict != null ? treeConflict.getCopyFrom() : null;
            if (copyFrom != null) {
                repositoryTarget = RepositoryTarget.fromPathAtRevision(copyFrom);
                // treeConflict is non-null here because copyFrom is only set from a non-null
                // conflict.
                target = new ChangeTarget(conflict.getStatusEntry(), treeConflict.getNodeKind().isDirectory());
            } else {
                // No URL case - no graph available.
                Dialogs.showDialog(BuildInfo2.getName(),
                        "No URL present.",
                        "For the selected tree conflict, no URL information is present.",
                        false, action.context.getSettings());
                // A null result means no event-thread step follows.
                return null;
            }
        }

        final LogOperationContext logContext = LogOperationContext.create(action.context,
                action.context::getLocatorConfig,
                action.selection.getParentFrame(),
                action.context,
                action.listener,
                action.logger,
                action.cache,
                action.repository,
                action.context22,
                action.settings);
        LOG.info("Preparing revision graph for " + target + " (" + repositoryTarget + ")");
        final CachedLogAccess authenticator = logContext.getPreferences().fetchLog(repositoryTarget.getUrl(), null, context, null, false, false, false);
        // The resolved root becomes the "to" URL that GraphRunner passes to GraphLoadAction.load.
        final RepoUrl rootUrl = authenticator.resolveUrl(repositoryTarget.getUrl(), context);

        return new GraphRunner(this, target, repositoryTarget, logContext, rootUrl);
    }
}
