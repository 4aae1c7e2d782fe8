/*
 * Background task that walks revision pairs and fetches mergeinfo for each pair's source and
 * target path, caching results in the shared RevisionGraphPair and reporting progress to the
 * handler. The merged graph caches mergeinfo per revisioned path and also records null entries for
 * paths found not to exist, so they are never queried again. The working graph caches natural
 * history built from location segments. After each pair with source mergeinfo, the handler
 * receives the accumulated sorted list plus that pair. A final call with a null pair closes the
 * run.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public class MergeInfoLoader extends SubversionTask {

    private final RepoUrl target;
    private final boolean includeSourceHistory;
    private final RevisionGraphPair mergeInfoCache;
    private final GraphEventHandler handler;
    /**
     * Pairs to process, copied from the constructor argument and held in descending order under
     * RevisionPairComparator.
     */
    private final List pairs;

    public MergeInfoLoader(
            @Nullable RepoUrl right,
            Collection collection,
            boolean renameHandling,
            @NotNull ClientContext2 clientContext,
            GraphEventHandler graphEventHandler,
            RevisionGraphPair mergeInfoCache,
            @NotNull DialogDisplayer dialogDisplayer) {
        super(clientContext, dialogDisplayer);
        target = right;
        includeSourceHistory = renameHandling;
        handler = graphEventHandler;
        this.mergeInfoCache = mergeInfoCache;
        pairs = new ArrayList(collection);
        // Sorting and then reversing gives descending order by each pair's first path, so the loop
        // visits the highest-ordered pair first.
        Collections.sort(pairs, RevisionPairComparator.INSTANCE);
        Collections.reverse(pairs);
    }

    @Override
    protected EdtRunnable execute(Context clientSession, CommandRequest executionState, CancelToken cancelToken) {
        // Progress is shown only as status text, not as a fraction of the pairs done.
        cancelToken.setIndeterminate(true);
        // The URL is resolved once; every lookup and every handler call uses this resolved URL
        // rather than the raw target.
        final RepoUrl repoUrl = SvnOps.resolveUrl(target, clientSession);
        RemoteRepository remoteRepository = clientSession.open(repoUrl, cancelToken);
        List list = new ArrayList();
        Iterator iterator = new FileIterator(pairs, executionState);
        while (iterator.hasNext()) {
            RevisionedPathPair revisionPair = (RevisionedPathPair)iterator.next();
            // A null result means the source path is known not to exist at that revision, so the
            // pair is skipped and never added to the list.
            MergeInfoHolder mergeInfoHolder = queryMergeInfo(revisionPair.first(), repoUrl, remoteRepository, executionState);
            if (mergeInfoHolder != null) {
                RevisionedPath revisionedPath = revisionPair.second();
                MergeInfoHolder targetInfo;
                if (revisionedPath != null) {
                    // The target side must exist; requireNonNull turns a missing target into a
                    // failure instead of a silently skipped pair.
                    targetInfo = Assertions.requireNonNull(queryMergeInfo(revisionedPath, repoUrl, remoteRepository, executionState));
                }
                else {
                    // A pair with no second path is compared against empty mergeinfo.
                    targetInfo = MergeInfoHolder.empty();
                }
                // The returned holder is discarded; the call is made for its side effect of
                // filling the working graph cache.
                queryNaturalHistory(revisionPair.first(), repoUrl, clientSession, executionState, cancelToken);
                // Extra history is fetched only when rename handling is on and there is a target.
                // Source and target mergeinfo are combined, the distinct path ranked highest by
                // PathRevisionComparator is chosen, and its mergeinfo is fetched and cached at the
                // revision maxRevision picks from that path's revisions.
                if (includeSourceHistory && revisionedPath != null) {
                    MergeInfoHolder merge = MergeInfoHolder.merge(targetInfo, mergeInfoHolder);
                    String s = null;
                    if (merge.getPathCount() > 0)
                        s = (String)Collections.max(new HashSet(merge.getPaths()), new PathRevisionComparator(merge));
                    if (s != null) {
                        long l = PathRevisionComparator.maxRevision(merge.getRevisions(s));
                        queryMergeInfo(new RevisionedPath(RepositoryPath.fromString(s), l), repoUrl, remoteRepository, executionState);
                    }
                }
                // The assertion requires a negative result from insertSorted, so each pair enters
                // the sorted list at most once.
                Assertions.assertTrue(CollectionUtils.insertSorted(list, revisionPair, RevisionPairComparator.INSTANCE, false) < 0);
                // The handler gets a read-only view of the list so far, both caches, and the pair
                // just processed.
                handler.handle(repoUrl, Collections.unmodifiableList(list), mergeInfoCache.getMergedGraph(), mergeInfoCache.getWorkingGraph(), revisionPair);
            }
            // Cancellation is checked after every pair, including pairs skipped for missing source
            // mergeinfo.
            AbortException.checkCancelled(cancelToken);
        }
        // The closing call passes the list itself and a null pair; returning null means there is
        // no follow-up work on the UI thread.
        handler.handle(repoUrl, list, mergeInfoCache.getMergedGraph(), mergeInfoCache.getWorkingGraph(), null);
        return null;
    }

    /**
     * Returns the cached natural history when present; otherwise it opens a fresh remote session,
     * fetches the path's location segments at its revision, converts them and stores the result in
     * the working graph.
     */
    @SneakyThrows
    private MergeInfoHolder queryNaturalHistory(RevisionedPath revisionedPath, RepoUrl repoUrl, Context clientSession, CommandRequest executionState, CancelToken cancelToken) {
        MergeInfoHolder mergeInfoHolder = mergeInfoCache.getWorkingGraph().getData(revisionedPath);
        if (mergeInfoHolder != null)
            return mergeInfoHolder;
        RepositoryPath repoPath = revisionedPath.getPath();
        long l = revisionedPath.getRevision();
        executionState.setText("Querying natural history for " + repoPath + " at revision " + l);
        List list = clientSession.open(repoUrl, cancelToken).getLocationSegments(repoUrl.withMergedPath(repoPath), l, l, 0L);
        mergeInfoHolder = MergeInfoHolder.fromLocationSegments(list);
        mergeInfoCache.getWorkingGraph().setData(revisionedPath, mergeInfoHolder);
        return mergeInfoHolder;
    }

    /**
     * Three-way cache lookup: a recorded null entry returns null at once, a cached holder is
     * returned as is, and only otherwise is the repository asked. On a SubversionException the
     * node kind is checked; if the path does not exist at that revision a null entry is recorded
     * and null is returned, and any other failure is rethrown.
     */
    @SneakyThrows
    private MergeInfoHolder queryMergeInfo(RevisionedPath revisionedPath, RepoUrl right, RemoteRepository remote, CommandRequest executionState) {
        if (mergeInfoCache.getMergedGraph().hasNullEntry(revisionedPath))
            return null;
        MergeInfoHolder mergeInfoHolder = mergeInfoCache.getMergedGraph().getData(revisionedPath);
        if (mergeInfoHolder != null)
            return mergeInfoHolder;
        RepositoryPath repoPath = revisionedPath.getPath();
        long l = revisionedPath.getRevision();
        executionState.setText("Querying repository for mergeinfo of " + repoPath + " at revision " + l);
        try {
            mergeInfoHolder = MergeInfoHolder.of(fetchMergeInfo(repoPath, remote, l));
        }
        catch (SubversionException e) {
            if (AccessChecker.nodeKindOf(remote, RepositoryTarget.of(right.withMergedPath(repoPath), l)).getKind() == NodeType.NONE) {
                mergeInfoCache.getMergedGraph().setData(revisionedPath, null);
                return null;
            }
            throw e;
        }
        mergeInfoCache.getMergedGraph().setData(revisionedPath, mergeInfoHolder);
        return mergeInfoHolder;
    }

    /**
     * Asks for inherited mergeinfo of the single path; a null or empty map yields an empty
     * Mergeinfo, so a path without mergeinfo still gets a non-null holder cached.
     */
    private static Mergeinfo fetchMergeInfo(RepositoryPath repoPath, RemoteRepository remoteRepository, long l) throws SubversionException {
        final Map<RepositoryPath, Mergeinfo> mergeinfoMap = remoteRepository.getMergeinfo(Collections.singleton(repoPath), l, Mergeinfo.Inheritance.inherited, false);
        return mergeinfoMap == null || mergeinfoMap.isEmpty()
               ? new Mergeinfo()
               : mergeinfoMap.values().iterator().next();
    }
}
