/*
 * Turns new merge info for a source pair into merge ranges held by MergeRangeModel. On its first
 * call, handle takes the tree from the model, groups its nodes by path and resets the range model,
 * and keeps these for all later calls. It then recomputes the source and each pair indexed as
 * depending on the source's first revision, and finally runs model.update through
 * SwtThreads.runSync. sourceIndex maps revisions collected from a pair's merge info back to that
 * pair, and targetIndex maps a pair to the ranges it added.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

import com.miratra.app.gui.SwtThreads;

public class RevisionGraphUpdater implements MergeInfoListener
{
	private final MergeDetectionModel model;
	private final MultiValueMap sourceIndex;
	private final MultiValueMap targetIndex;
	private final MergeRangeModel mergeRanges;
	private final RevisionGraph cache;
	private GraphIndex rootNode;
	private Map nodesByTarget;

	public RevisionGraphUpdater(MergeDetectionModel model, MergeRangeModel mergeRanges)
	{
		this.model = model;
		this.sourceIndex = MultiValueMap.create();
		this.targetIndex = MultiValueMap.create();
		this.mergeRanges = mergeRanges;
		this.cache = new RevisionGraph(null);
	}

	@Override
	public void handle(RepoUrl repoUrl, List newLog, RevisionInfoProvider before, RevisionInfoProvider after, RevisionedPathPair source)
	{
		if (source == null) return;

		if ((this.rootNode == null) || (this.nodesByTarget == null))
		{
			this.rootNode = this.model.getTree();
			this.nodesByTarget = groupByTarget(this.rootNode);
			this.mergeRanges.reset(this.rootNode.getNodes());
		}

		updateSource(source, before, after);

		Set dependents = this.sourceIndex.get(source.first());
		for (Object x : dependents)
		{
			RevisionedPathPair dependent = (RevisionedPathPair) x;

			updateSource(dependent, before, after);
		}

		SwtThreads.runSync(() -> this.model.update(), this.model);
	}

	private void updateSource(RevisionedPathPair source, RevisionInfoProvider before, RevisionInfoProvider after)
	{
		RevisionedPath revision = source.first();

		MergeInfoHolder bd = before.getData(revision);
		MergeInfoHolder ac = MergeInfoHolder.merge(before.getData(source.second()), bd);

		// update cache first
		this.cache.setData(revision, ac);

		MergeInfoHolder am = MergeInfoCache.mergeWithLatest(before, ac, MergeInfoHolder.merge(after.getData(revision), ac));

		Set removed = MergeInfoCache.collectRevisionPairs(am);
		// Each revision collected from am is mapped to this pair, which is how handle later finds
		// the pair as a dependent.
		indexSources(source, removed, this.sourceIndex);

		MergeInfoHolder mm = MergeInfoCache.mergeRevisions(before, am, removed);

		// Entries recorded for this pair under targetIndex by an earlier call go to removeRanges
		// before new ranges are added. An empty set skips that index rebuild.
		Set dependents = this.targetIndex.get(source);
		if (dependents.size() > 0) {
			this.mergeRanges.removeRanges(dependents);
		}

		PathMultimap map = this.rootNode.getRevisionIndex();
		// computeRanges receives mm as its am parameter and bd as its ac parameter, so those names
		// mean different values inside it.
		List added = computeRanges(revision, mm, bd, this.rootNode, map, this.nodesByTarget);
		this.targetIndex.put(source, added);
    	this.mergeRanges.addRanges(added);
  	}

	/**
	 * Visits the tree breadth-first from the root and groups the nodes by path. Each group is
	 * sorted with RevisionNodes.sortByRevision so that isMergeCovered can binary-search it.
	 */
	private static Map groupByTarget(GraphIndex rootNode)
	{
		List queue = new ArrayList();
		queue.add(rootNode.getRoot());

		Map revisions = new HashMap();
		while (!queue.isEmpty())
		{
			RevisionNode4 current = (RevisionNode4) queue.remove(0);
			queue.addAll(current.getChildren());
			RepositoryPath path = current.getPathRevision().getPath();

			List nodesOnPath = (List) revisions.get(path);
			if (nodesOnPath == null)
			{
				nodesOnPath = new ArrayList();
				revisions.put(path, nodesOnPath);
			}
			nodesOnPath.add(current);
		}

		for (Object x : revisions.keySet())
		{
			RepositoryPath path = (RepositoryPath) x;
			List nodes = (List) revisions.get(path);
			RevisionNodes.sortByRevision(nodes);
		}

		return revisions;
	}

  	private static void indexSources(RevisionedPathPair source, Set removed, MultiValueMap sourceIndex)
  	{
    	for (Object o : removed)
    	{
      		RevisionedPath revision = (RevisionedPath) o;

      		sourceIndex.put(revision, source);
    	}
  	}

  	/**
  	 * Builds at most one range per path in am, bounded by the revisions am records for that path,
  	 * and a null am yields no ranges. Here targetIndex is the tree's path index, not the field of
  	 * the same name.
  	 */
  	private static List computeRanges(RevisionedPath target, MergeInfoHolder am, MergeInfoHolder ac, GraphIndex rootNode, PathMultimap targetIndex, Map nodesByTarget)
  	{
  		if (am == null) return Collections.emptyList();

		RevisionNode3 targetNode = Log2.requireNonNull(rootNode.getRevisionNode(target));

		List ranges = new ArrayList();
		for (Object x : am.getPaths())
		{
			String path = (String) x;

			RepositoryPath repositoryPath = RepositoryPath.fromString(path);
			RevisionedPath targetRevision = new RevisionedPath(repositoryPath, getLatestRevision(am.getRevisions(path)));
			boolean completelyMerged = isMergeCovered(targetRevision, Log2.requireNonNull(ac.getRevisions(path)), nodesByTarget);

			List revisions = am.getRevisions(path);
			if (revisions.size() == 0) continue;

			List rangeCandidates = new ArrayList(targetIndex.get(repositoryPath));
			if (rangeCandidates.isEmpty()) continue;

			Collections.sort(rangeCandidates, PathRevisionOrder.COMPARATOR);
			RevisionNode3 oldestNode = Log2.requireNonNull(rootNode.getRevisionNode((RevisionedPath) rangeCandidates.get(0)));

			// With ranges 10 to 15 and 20 to 25, start is 11 and end is 25: one past the first
			// from revision, up to the last to revision.
			long start = ((Revision.Number) ((RevisionRange) revisions.get(0)).getFromRevision()).getNumber() + 1L;
			long end = ((Revision.Number) ((RevisionRange) revisions.get(revisions.size() - 1)).getToRevision()).getNumber();

			if (oldestNode.getRevision().getRevision() > end) continue;

			RevisionNode3 lastNode = null;

			// oldestNode ends as the last candidate older than start, or as the first candidate if
			// none is older, and lastNode ends as the last candidate not newer than end. For
			// example, revisions 5, 9, 12 and 30 with start 11 and end 25 give a range from 9 to
			// 12.
			for (Object o1 : rangeCandidates)
			{
				RevisionedPath range = (RevisionedPath) o1;
				RevisionNode3 candidate = Log2.requireNonNull(rootNode.getRevisionNode(range));

				if (range.getRevision() < start) oldestNode = candidate;
				if (range.getRevision() > end) break;
				lastNode = candidate;
			}

			addRange(oldestNode, lastNode, targetNode, completelyMerged, ranges);
		}

		return ranges;
	}

	private static void addRange(RevisionNode3 oldestNode, RevisionNode3 newestNode, RevisionNode3 targetNode, boolean completelyMerged, List ranges)
	{
		if (oldestNode == null) return;
		if (newestNode == null) newestNode = oldestNode;
		ranges.add(new MergeRange2(oldestNode.getRevision(), newestNode.getRevision(), targetNode.getRevision(), completelyMerged));
	}

	private static long getLatestRevision(List revisions)
	{
		Log2.assertTrue(revisions.size() > 0);

		// Reads the to revision of the last range in the list.
		return ((Revision.Number)((RevisionRange)revisions.get(revisions.size() - 1)).getToRevision()).getNumber();
	}

	/**
	 * True unless some node, from the latest one on the target's path up to the target revision
	 * and then through its parents, has a revision missing from coveredRevisions. The walk ends
	 * after the first node that has a source.
	 */
	private static boolean isMergeCovered(RevisionedPath targetRevision, List coveredRevisions, Map nodesByTarget)
	{
		List nodesOnPath = (List) nodesByTarget.get(targetRevision.getPath());
		if (nodesOnPath == null) return true;

		int idx = BinarySearch.binarySearch(nodesOnPath, new RevisionLookupComparator(targetRevision));

		// not found: continue with the node before the insertion point
		if (idx < 0) idx = -idx - 2;
		// A result of -3 means insertion point 2, so the node at index 1, the latest earlier one,
		// is checked. A result of -1 leaves no earlier node and counts as covered.
		if (idx < 0) return true;

		RevisionNode4 current = (RevisionNode4) nodesOnPath.get(idx);
		while (current != null)
		{
			if (!MergeInfoHolder.containsRevision(current.getPathRevision().getRevision(), coveredRevisions)) return false;
			if (current.getSource() != null) break;
			current = current.getParent();
		}
		return true;
	}
}
