/*
 * Shows the log for a working-copy item. It resolves the item's URL, repository root and revision,
 * and picks the log path from the configured tag/branch layout. It then delegates to
 * LogLoadTask.buildLogTask with ignoreInfiniteRevision true.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class LogTask implements Operation {
    /**
     * Status and change sets exposed to other code; perform does not read them.
     */
    public static final Set statusKinds = NodeStatus2.UNSCHEDULED_KINDS;
    public static final Set updateKinds = ChangeType.UPDATE_KINDS;
    private final LocalRoot node;
    private final LogRunner resultFactory;
    private final DialogDisplayer executor;

    private final LogOperationContext settings;

    /**
     * Returns the revision number PathResolver2 reports for the item.
     */
    public static long getLatestRevision(Context context, LocalRoot item) {
        return PathResolver2.getRevisionNumber(item, context);
    }

    public LogTask(@NotNull LocalRoot node, LogRunner resultFactory, DialogDisplayer executor, LogOperationContext settings) {
        this.node = node;
        this.resultFactory = resultFactory;
        this.executor = executor;
        this.settings = settings;
    }

    @SneakyThrows
    @Override
    public EdtRunnable perform(Context context, CommandRequest state, CancelToken cancel) {
        LOGGER.debug("Log for " + node);
        RepoUrl file = PathResolver2.getUrl(node, context);
        RepoUrl rootUrl = PathResolver2.getRequiredReposRoot(this.node, context);
        // This revision becomes the requested revision: the log starts at the latest revision and
        // collects down to it.
        long headRev = getLatestRevision(context, this.node);

        // findLayout is given the item's URL; when no layout is found, selectNode falls back to
        // the repository root.
        RepoUrl logPath = LogLoadTask.selectNode(rootUrl, this.settings.getRootLocation().findLayout(file, true));
        RepositoryTarget target = RepositoryTarget.create(file, headRev);
        return LogLoadTask.buildLogTask(target, rootUrl, logPath, this.settings, resultFactory, this.executor, context, state, cancel, true);
    }
}
