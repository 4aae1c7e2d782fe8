/*
 * Command that runs one Subversion switch of a local item to a target URL and revision. execute
 * first records the item's current URL and an info map of the existing working copy. It then calls
 * updateFromRemote with the chosen depth and flags and reports the resulting revision. It can also
 * move a tag/branch layout root to follow the switch. Finally it marks the item for rescan and
 * clears the shared state store.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import lombok.SneakyThrows;

public final class SwitchOperation implements CommandExecutor {
    private final boolean sticky;
    private final boolean force;
    private final boolean includeExternals;
    private final TagBranchLayout handler;
    private final ControlStateStore done;
    private final LocalRoot item;
    private final boolean ignoreAncestry;
    private final CopyrightMarker externals;
    private final RepositoryTarget target;
    private final Long revision;
    private final Depth3 depth;

    /**
     * Moves the layout root so it keeps the same relation to the switched URL. Nothing changes
     * when there is no handler or no root, or when the root contains both the old and the new URL.
     */
    public static void adjustHandlerTarget(RepoUrl oldUrl, RepoUrl newUrl, TagBranchLayout handler) {
        if (handler == null) {
            return;
        }
        RepoUrl layoutRoot = handler.getRoot();

        if (layoutRoot == null || layoutRoot.contains(oldUrl) && layoutRoot.contains(newUrl)) {
            return;
        }

        RepoUrl newLayoutRoot = null;
        // When the old URL contains the root, the path given by relativePathFrom is resolved
        // against the new URL.
        if (oldUrl.contains(layoutRoot)) {
            RepositoryPath relativePathFrom = layoutRoot.relativePathFrom(oldUrl);
            newLayoutRoot = newUrl.resolve(Log2.requireNonNull(relativePathFrom));
        } else if (layoutRoot.contains(oldUrl)) {
            // Example: root /repo/a, old /repo/a/x/y, new /repo/b/x/y. Two steps up give /repo/b.
            // If the new URL runs out of parents first, the result is null and the root is kept.
            RepoUrl currentOldUrl = oldUrl;
            RepoUrl currentOldRoot = newUrl;

            // walk both URLs up in parallel until the old one reaches the layout root
            for (; currentOldRoot != null && !currentOldUrl.equals(layoutRoot); currentOldRoot = currentOldRoot.getParent()) {
                currentOldUrl = Log2.requireNonNull(currentOldUrl.getParent());
            }

            newLayoutRoot = currentOldRoot;
        }

        if (newLayoutRoot != null) {
            handler.setRoot(newLayoutRoot);
        }

    }

    /**
     * Only target and done are checked here; item, revision, depth, externals and handler may be
     * null as far as this constructor is concerned.
     */
    public SwitchOperation(LocalRoot item, RepositoryTarget target, Long revision, Depth3 depth, boolean sticky, boolean force, boolean includeExternals, boolean ignoreAncestry, CopyrightMarker externals, TagBranchLayout handler, ControlStateStore done) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (done == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else {
            this.item = item;
            this.externals = externals;
            this.target = target;
            this.revision = revision;
            this.sticky = sticky;
            this.depth = depth;
            this.force = force;
            this.handler = handler;
            this.ignoreAncestry = ignoreAncestry;
            this.includeExternals = includeExternals;
            this.done = done;
        }
    }

    @SneakyThrows
    @Override
    public EdtRunnable execute(Context context, ResultHandler2 feedback, RescanListener listener, CommandRequest handler, CancelToken progress) {
        LOG.debug("Switch " + item + " to " + target + " at " + revision + "(depth=" + depth + ";force=" + force + ";includeExternals=" + includeExternals + ";ignoreAncestry=" + ignoreAncestry + ")");
        new ElapsedTimer();
        SvnClientAdapter client = context.getClient(feedback.createHandler(handler, progress));
        // Read before the switch, so it holds the pre-switch URL that adjustHandlerTarget needs.
        RepoUrl oldUrl = RepoUrl.of(PathResolver2.resolve(item.toFile(), context).getUrl());
        // Depth is passed only when sticky is set or depth is not INFINITY. A non-sticky INFINITY
        // switch passes null.
        Depth3 adjustedDepth = (sticky || depth != Depth3.INFINITY) ? depth : null;
        Map source = collectInfo(context, item, depth);
        // Externals are ignored when includeExternals is false, hence the negation.
        long rev = client.updateFromRemote(item, target.getUrl(), SvnClientAdapter.toRevision(revision), SvnClientAdapter.toRevision(target.getRevision()), adjustedDepth, sticky, !includeExternals, force, ignoreAncestry, source);
        feedback.info(item.getDisplayPath() + " at revision " + rev);
        if (externals != null) {
            adjustHandlerTarget(oldUrl, target.getUrl(), this.handler);
        }

        listener.markInfinite(item);
        done.clear();
        return null;
    }

    public static Map collectInfo(Context context, LocalRoot root, Depth3 depth) {
        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (depth == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            SvnClientAdapter client = context.getClient();
            HashMap map = new HashMap();
            client.info(root, depth, new InfoMapCollector(map));
            return map;
        }
    }
}
