/*
 * Builds a revision graph for one repository target as a background Subversion task, and execute
 * forwards the stored request to the static build. build resolves the graph root and refreshes the
 * log cache. It then asks findOrigin where the target was added by walking the target's history
 * backwards. Next buildGraph walks the log forward from that origin, and the finished graph goes
 * to the GraphTaskFactory. If the origin search leaves the root, or the graph walk fails, the root
 * is widened to the target's resolved start URL and that step is repeated.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GraphBuilder extends SubversionTask {
	private final RepoUrl contextRoot;
	private final LogOperationContext graphContext;
	private final RepositoryTarget target;
	private final RepoUrl moduleRoot;
	private final GraphTaskFactory resultSink;
	private final RepoUrl rootLocation;
	private final boolean reportChildren;

	public static EdtRunnable build(@NotNull final RepositoryTarget target, @Nullable RepoUrl graphRoot, final @Nullable RepoUrl contextRoot, @Nullable RepoUrl moduleRoot, final boolean reportChildren, final GraphTaskFactory resultSink,
			final LogOperationContext graphContext, DialogDisplayer errorHandler, Context r, final CommandRequest c, CancelToken p, RepositoryLogCache logCache) throws SubversionException {
		// Precondition: the context's log fetcher must already be expired.
		Log2.assertTrue(graphContext.getLogFetcher().isExpired());
		GraphLog.info("Revision graph for " + target + " (graphRoot=" + graphRoot + ";contextRootLocation=" + contextRoot + ";moduleRootLocation=" + moduleRoot + ";reportChildren=" + reportChildren + ")");

		p.setActive(true);

		// Splits the request into three consecutive slices of a ten-step scale (0–1, 1–4 and
		// 4–10). The cache update, the origin search and the graph walk use them in that order.
		CommandRequest localCommand = RangeSplitter.split(c, 0, 1, 10);
		CommandRequest historyCommand = RangeSplitter.split(c, 1, 4, 10);
		CommandRequest originCommand = RangeSplitter.split(c, 4, 10, 10);

		PathMatcher layoutProvider = graphContext.getRootLocation();
		CacheMode mode = graphContext.getDepth();

		// With CACHE_AS_IS the root is resolved with no context and no error displayer; any other
		// mode passes both.
		graphRoot = resolveRoot(target.getUrl(), graphRoot, moduleRoot, logCache, mode != CacheMode.CACHE_AS_IS ? r : null, mode != CacheMode.CACHE_AS_IS ? errorHandler : null, layoutProvider);

		CachedLogAccess logProvider = LogLoadTask.updateCache(graphRoot, moduleRoot, logCache, mode, r, errorHandler, localCommand, p);

		RepoUrl startUrl = logProvider.resolveUrl(target.getUrl(), r);
		long revision;
		// An explicit target revision wins; otherwise the latest revision of the target URL is
		// used.
		if (target.getRevision() != null) {
			revision = target.getRevision().longValue();
		} else {
			revision = logProvider.getLatestRevision(target.getUrl(), r);
		}
		AuthnResult origin = findOrigin(target, revision, graphRoot, startUrl, logProvider, r, mode, p, historyCommand);
		// A failed search means a copy source fell outside the graph root. The root is then
		// widened to the start URL and searched again with an empty request.
		if ((Boolean) origin.getFlag()) {
			GraphLog.info("Origin not found for " + graphRoot + ", extending to " + startUrl);
			graphRoot = startUrl;
			origin = findOrigin(target, revision, graphRoot, startUrl, logProvider, r, mode, p, CommandRequest.EMPTY);
		}

		CopyFrom originRange = (CopyFrom) origin.getUrl();
		// Requires graphRoot.isUnder to hold for the origin's URL before walking.
		Log2.assertTrue(graphRoot.isUnder(originRange.getUrl()));

		RevisionNode4 graph;
		try {
			graph = buildGraph(originRange, graphRoot, startUrl, reportChildren, logProvider, r, p, originCommand);
		} catch (GraphBuildException e) {
			GraphLog.info("Could not build graph for " + graphRoot + ", extending to " + startUrl);
			graphRoot = startUrl;
			graph = buildGraph((CopyFrom) findOrigin(target, revision, graphRoot, startUrl, logProvider, r, mode, p, CommandRequest.EMPTY).getUrl(), graphRoot, startUrl, reportChildren, logProvider, r, p, originCommand);
		}

		// moduleRoot falls back to the start URL, and the context root falls back to moduleRoot.
		if (moduleRoot == null) {
			moduleRoot = startUrl;
		}
		CopyFrom targetRange = new CopyFrom(target.getUrl(), revision);
		RepoUrl effectiveContextRoot = contextRoot != null ? contextRoot : moduleRoot;
		return resultSink.createTask(new LogTarget(targetRange, effectiveContextRoot, moduleRoot, startUrl), graphRoot, graph, graphContext, r);
	}

	/**
	 * Walks the log of threshold from the origin's revision up to the latest revision there. Each
	 * entry goes to a RevisionGraphBuilder bounded by upperLimit, and its graph is returned.
	 */
	private static RevisionNode4 buildGraph(CopyFrom origin, RepoUrl threshold, RepoUrl upperLimit, boolean showChildren, CachedLogAccess log, Context r, CancelToken p, CommandRequest c) throws SubversionException {
		RevisionGraphBuilder collector = new RevisionGraphBuilder(upperLimit, threshold, origin, showChildren);

		RevisionRange3 startRev = RevisionRange3.of(origin.getRevision());
		RevisionRange3 endRev = RevisionRange3.of(log.getLatestRevision(threshold, r));
		log.log(threshold, null, endRev, startRev, endRev, false, true, false, collector, false, false, r, c, "Building graph for revision", p);
		return collector.getGraph();
	}

	public GraphBuilder(@NotNull final RepositoryTarget repositoryTarget, RepoUrl moduleUrl, @Nullable RepoUrl contextRoot, @NotNull RepoUrl rootLocation, final boolean reportChildren,
			@NotNull GraphTaskFactory resultSink, LogOperationContext graphContext, @NotNull ClientContext2 context, @NotNull DialogDisplayer errorHandler) {
		super(context, errorHandler);
		this.contextRoot = contextRoot;
		this.rootLocation = rootLocation;
		this.reportChildren = reportChildren;
		this.target = repositoryTarget;
		this.moduleRoot = moduleUrl;
		this.resultSink = resultSink;
		this.graphContext = graphContext;
	}

	@Override
	protected EdtRunnable execute(Context r, CommandRequest c, CancelToken p) throws SubversionException {
		return build(target, moduleRoot, contextRoot, rootLocation, reportChildren, resultSink, graphContext, getErrorHandler(), r, c, p, graphContext.getPreferences());
	}

	/**
	 * Logs the target URL from revision back to 0 through an OriginFinder and returns its range
	 * together with its failed flag. If nothing is found, a second log over contextRoot with
	 * AccessRestrictionDetector checks for entries without a message; the detector's cancellation
	 * is swallowed and any other error is rethrown. The help text of the thrown TalvaTraException
	 * depends on that flag, the cache mode and the isFullTreeCache test.
	 */
	private static AuthnResult findOrigin(final RepositoryTarget target, long revision, RepoUrl graphRoot, RepoUrl contextRoot, final CachedLogAccess provider, Context r, final CacheMode mode, CancelToken p, CommandRequest c) throws SubversionException {
		final RevisionRange3 currentRange = RevisionRange3.of(revision);
		OriginFinder collector = new OriginFinder(target.getUrl(), contextRoot, graphRoot);
		provider.log(target.getUrl(), null, currentRange, currentRange, RevisionRange3.of(0), false, true, false, collector, false, false, r, c, "Analyzing revision", p);

		if (collector.getResult() == null) {
			FlagHolder flag = new FlagHolder(Boolean.FALSE);
			try {
				provider.log(contextRoot, null, currentRange, currentRange, RevisionRange3.of(0), false, true, false, new AccessRestrictionDetector(flag), false, false, r, c, "Analyzing revision", p);
			} catch (SubversionException e) {
				if (!TalvaTraException.isCancelled(e)) {
					throw e;
				}
			}
			String oaeHelp;
			if ((Boolean) flag.getValue()) {
				if (mode == CacheMode.DISABLED) {
					oaeHelp = "There seem to be certain revisions which have not been accessible during the Log due to access restrictions. This might be the reason why the origin (addition) of the entry could not be determined. It's probably a good idea to talk to the repository admin and tell him about this problem.";
				} else {
					oaeHelp = "There seem to be certain revisions which have not been accessible when the Log Cache had been built. This might be the reason why the origin (addition) of the entry could not be determined. It's probably a good idea to try rebuilding the cache. If this does not help, talk to the repository admin and tell him about this problem.";
				}
			} else {
				boolean isFullTreeCache = provider.getRoot() != null && "".equals(provider.getRoot().getRootUrl());
				if (mode == CacheMode.DISABLED) {
					oaeHelp = "This indicates a problem with the repositories' history.";
				} else if (!isFullTreeCache) {
					oaeHelp = "The cache does not index the whole repository. Most likely this is the reason why the origin could not be determined.";
				} else {
					oaeHelp = "This indicates a problem with the Log Cache.";
				}
			}
			throw new TalvaTraException("Could not determine origin of '" + target + "' within '" + graphRoot + "'.", oaeHelp);
		}
		return new AuthnResult(collector.getResult(), collector.isFailed());
	}

	@NotNull
	private static RepoUrl resolveRoot(@NotNull RepoUrl target, RepoUrl graphRoot, RepoUrl moduleRoot, RepositoryLogCache logCache, Context r, DialogDisplayer errorHandler, @NotNull PathMatcher layouts) throws TalvaTraException {
		// An explicit graph root is returned unchanged. Otherwise the cache's resolved URL for the
		// target is used, replaced by the matching tag/branch layout's root when it lies under
		// that root.
		if (graphRoot != null) {
			return graphRoot;
		}
		CachedLogAccess unknownModuleUrl = logCache.resolve(target, moduleRoot, r, errorHandler, false, true, true);
		RepoUrl layoutInsensitiveResult = unknownModuleUrl.resolveUrl(target, r);
		TagBranchLayout layoutResult = layouts.findLayout(target, false);
		if (layoutResult == null) {
			return layoutInsensitiveResult;
		}

		RepoUrl root = layoutResult.getRoot();
		return layoutInsensitiveResult.isUnder(root) ? root : layoutInsensitiveResult;
	}
}
