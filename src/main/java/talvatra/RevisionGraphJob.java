/*
 * Operation that prepares a revision graph. It picks the repository URL to root the graph at,
 * finds the tag/branch layout for the requested target, and passes everything to
 * GraphBuilder.build, whose result it returns. The two static sets refer to the LogTask kind sets.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class RevisionGraphJob implements Operation {
    /**
     * Refers to LogTask.statusKinds, assigned in the static block below.
     */
    public static final Set EXCLUDED_ITEMS;
    /**
     * Refers to LogTask.updateKinds, assigned in the static block below.
     */
    public static final Set EXCLUDED_PATHS;
    @Nullable
    private final LogOperationContext context;
    @NotNull
    private final GraphTaskFactory graphFactory;
    @NotNull
    private final LocalRoot repositoryLocator;
    @Nullable
    private final RepoUrl rootUrl;
    @NotNull
    private final RepositoryTarget revisionRequest;
    @NotNull
    private final DialogDisplayer handler;
    private final boolean showMerged;

    static {
        EXCLUDED_ITEMS = LogTask.statusKinds;
        EXCLUDED_PATHS = LogTask.updateKinds;
    }

    public RevisionGraphJob(@NotNull RepositoryTarget revisionRequest, @NotNull LocalRoot repositoryLocator,
                            @Nullable RepoUrl rootUrl, boolean showMerged,
                            @NotNull GraphTaskFactory graphFactory, @NotNull DialogDisplayer handler, LogOperationContext context) {
        this.revisionRequest = revisionRequest;
        this.repositoryLocator = repositoryLocator;
        this.rootUrl = rootUrl;
        this.showMerged = showMerged;
        this.graphFactory = graphFactory;
        this.handler = handler;
        this.context = context;
    }

    @SneakyThrows
    @Override
    public EdtRunnable perform(Context clientSession, CommandRequest executionState, CancelToken cancelToken) {
        LOG.info("Revision graph for " + revisionRequest);

        // The revision is boxed and passed to RepositoryTarget.create unchanged, so a null
        // revision is carried through as is.
        Long revision = revisionRequest.getRevision();

        // The local root's parent URL is used only when it is an ancestor of the requested target;
        // otherwise, or when none is found, rootUrl is used instead, and that may itself be null.
        RepoUrl repoUrl = PathResolver2.getParentUrl(repositoryLocator.toFile(), clientSession);
        if (repoUrl == null || !repoUrl.isAncestorOf(revisionRequest.getTarget()))
            repoUrl = rootUrl;
        RepoUrl repoUrl1 = revisionRequest.getTarget();

        // The context must be non-null here, because both its root location and its preferences
        // are read.
        TagBranchLayout tagBranch = context.getRootLocation().findLayout(repoUrl1, true);
        // The layout for the target URL selects the node together with the URL chosen above.
        RepoUrl repoUrl2 = LogLoadTask.selectNode(repoUrl, tagBranch);
        return GraphBuilder.build(RepositoryTarget.create(repoUrl1, revision), rootUrl, repoUrl, repoUrl2, showMerged, graphFactory, context, handler, clientSession, executionState, cancelToken, context.getPreferences());
    }
}
