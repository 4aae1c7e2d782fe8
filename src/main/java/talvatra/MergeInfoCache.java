/*
 * Computes and caches the merge information of each selected revision node of the log. The merged
 * and working graphs come from the RevisionGraphPair. setEntries replaces the node list and
 * invalidate drops the cache, so the next infoFor or findEntries call rebuilds it. A rebuild
 * combines, per node, the merged info at its revision and alternate revision, the working info,
 * the info of the path merged most recently, and the info at every revision those ranges end at.
 * All public instance methods are synchronized, so the entry list and cached map are guarded by
 * the instance lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

public class MergeInfoCache {
    private final RevisionGraphPair provider;
    private final List mergeEntries;
    private RevisionGraph infoMap;

    /**
     * Finds the path in other whose ranges reach the highest end revision, looks up the info
     * recorded at that path and revision, and merges it into info2; when other is null or empty,
     * or nothing is recorded there, info2 comes back unchanged. Example: other holding /a up to 7
     * and /b up to 12 leads to a lookup of /b at 12.
     */
    public static MergeInfoHolder mergeWithLatest(RevisionInfoProvider infos, MergeInfoHolder other, MergeInfoHolder info2) {
        if (other != null && other.getPathCount() > 0) {
            String latestPath = (String) Collections.max(other.getPaths(), new PathRevisionComparator(other));
            long latestRevision = PathRevisionComparator.maxRevision(other.getRevisions(latestPath));
            MergeInfoHolder info3 = infos.getData(new RevisionedPath(RepositoryPath.fromString(latestPath), latestRevision));
            if (info3 == null)
                return info2;

            return MergeInfoHolder.merge(info3, info2);
        }

        return info2;
    }

    /**
     * Turns every range end of every path into a RevisionedPath, so /a with ranges ending at 5 and
     * 9 gives /a@5 and /a@9; paths without revisions are skipped and the set drops duplicates.
     * Each range end must be a Revision.Number, or the cast throws ClassCastException.
     */
    public static Set collectRevisionPairs(MergeInfoHolder info) {
        if (info == null) {
            return Collections.emptySet();
        }

        HashSet nodes = new HashSet();

        Iterator si = info.getPaths().iterator();
        while (si.hasNext()) {
            String path = (String) si.next();

            List r1 = info.getRevisions(path);
            if (r1 == null) continue;

            RepositoryPath entry = RepositoryPath.fromString(path);

            Iterator iterator2 = r1.iterator();
            while (iterator2.hasNext()) {
                RevisionRange r2 = (RevisionRange) iterator2.next();

                nodes.add(new RevisionedPath(entry, ((Revision.Number) r2.getToRevision()).getNumber()));
            }
        }
        return nodes;
    }

    /**
     * Folds the info found for each node into info, in the set's iteration order; nodes with
     * nothing recorded are skipped, and an empty set returns info as given.
     */
    public static MergeInfoHolder mergeRevisions(RevisionInfoProvider infos, MergeInfoHolder info, Set nodes) {
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            RevisionedPath entry = (RevisionedPath) iterator.next();

            MergeInfoHolder other = infos.getData(entry);
            if (other == null)
                continue;

            info = MergeInfoHolder.merge(other, info);
        }
        return info;
    }

    public MergeInfoCache(RevisionGraphPair provider) {
        this.provider = provider;
        mergeEntries = new ArrayList();
        // Starts as an empty map, so lookups made before setEntries answer from no entries without
        // a rebuild.
        infoMap = new RevisionGraph(null);
    }

    public synchronized void setEntries(List nodes) {
        this.mergeEntries.clear();
        this.mergeEntries.addAll(nodes);
        // Nulling the map makes the next lookup rebuild it from the new list.
        infoMap = null;
    }

    public synchronized void invalidate() {
        infoMap = null;
    }

    public synchronized MergeInfoHolder infoFor(RevisionedPath entry) {
        if (infoMap == null) rebuild();
        return infoMap.getData(entry);
    }

    /**
     * Returns the cached entries whose info for the node's path contains the node's revision,
     * sorted by RevisionedPathComparator.
     */
    public synchronized List findEntries(RevisionNode3 node) {
        if (infoMap == null) rebuild();

        HashSet entries = new HashSet();
        Iterator iterator = infoMap.getKeys().iterator();
        while (iterator.hasNext()) {
            RevisionedPath entry = (RevisionedPath) iterator.next();
            MergeInfoHolder other = infoMap.getData(entry);

            // Entries with no revisions recorded for the node's path are skipped.
            List r = other.getRevisions(node.getRevision().getPath().getPath());
            if (r == null || !MergeInfoHolder.containsRevision(node.getRevision().getRevision(), r))
                continue;

            entries.add(entry);
        }

        return CollectionUtils.sortedCopy(entries, RevisionedPathComparator.INSTANCE);
    }

    /**
     * Reads the provider's merged graph directly; the cached map is not consulted.
     */
    public synchronized MergeInfoHolder getMergedInfo(RevisionedPath info0) {
        return provider.getMergedGraph().getData(info0);
    }

    /**
     * Reads the provider's working graph directly; the cached map is not consulted.
     */
    public synchronized MergeInfoHolder getEligibleInfo(RevisionedPath info0) {
        return provider.getWorkingGraph().getData(info0);
    }

    private void rebuild() {
        infoMap = new RevisionGraph(null);

        RevisionGraph mergedInfos = provider.getMergedGraph();
        RevisionGraph workingInfos = provider.getWorkingGraph();

        Iterator entries = mergeEntries.iterator();
        while (entries.hasNext()) {
            RevisionNode3 node = (RevisionNode3) entries.next();
            RevisionedPath entry0 = node.getRevision();

            MergeInfoHolder sourceMergeInfo = mergedInfos.getData(entry0);

            // Nodes with no merged info at their own revision get no entry in the map.
            if (sourceMergeInfo == null) continue;

            MergeInfoHolder sourceNewInfo = MergeInfoHolder.merge(mergedInfos.getData(node.getAlternateRevision()), sourceMergeInfo);

            // The working info is merged with the combined info first, and the info of the most
            // recently merged path is then merged on top.
            MergeInfoHolder sourceInfo = mergeWithLatest(mergedInfos, sourceNewInfo, MergeInfoHolder.merge(workingInfos.getData(entry0), sourceNewInfo));

            // A single pass: ranges reached only through the infos added here are not followed
            // again.
            sourceInfo = mergeRevisions(mergedInfos, sourceInfo, collectRevisionPairs(sourceInfo));

            infoMap.setData(entry0, sourceInfo);
        }
    }
}
