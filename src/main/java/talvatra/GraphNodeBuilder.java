/*
 * Turns a revision tree into the laid-out nodes of the revision graph. The tree is flattened and
 * sorted by index. selectRelevant then keeps nodes at interesting locations plus recorded parents,
 * and collapseBranches folds qualifying tag and branch copies into their parents as CopyOrigin
 * entries. createNodes builds RevisionGraphNode objects with their parent and copy links,
 * attachRules adds merge ranges and pending links, and GraphLayouter positions the result. Every
 * step after flattening relies on index order, so the sort must come first. The builder holds only
 * final configuration fields, and each call works on its own local collections.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the nodes of the revision graph.
 */
final class GraphNodeBuilder {

    /**
     * The base URL of the repository.
     */
    private final RepoUrl repo;

    /**
     * The branch layout used to locate tags and branches; if null, no copies
     * are collapsed.
     */
    private final BranchLayout treeStatus;

    /**
     * Whether a node copied from another path is linked to the previous node
     * of its own path.
     */
    private final boolean trackCopies;

	/**
	 * Whether copies that aren't tags are collapsed into their parent node
	 * too.
	 */
	private final boolean includeNonTags;

    /**
     * Resolves the location of a revision node.
     */
    private final NodeGraph mergeLookup;

    /**
     * All locations which will be included in the final graph.
     */
    private final Set interestingLocations;

    /**
     * Creates a new instance.
     *
     * @param repo
     *            repository base URL
     * @param treeStatus
     *            the branch layout (may be null)
     * @param trackCopies
     *            whether a node copied from another path is linked to the
     *            previous node of its own path
     * @param includeNonTags
     *            whether copies that aren't tags are collapsed too
     * @param mergeLookup
     *            resolves the locations of the nodes
     * @param locations
     *            the locations that should be included in the graph
     */
    public GraphNodeBuilder(final RepoUrl repo, final BranchLayout treeStatus, final boolean trackCopies, final boolean includeNonTags, final NodeGraph mergeLookup, final Set locations) {

        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        if (mergeLookup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"4"}));
        }
        this.repo = repo;
        this.treeStatus = treeStatus;
        this.trackCopies = trackCopies;
		this.includeNonTags = includeNonTags;

        // mergeLookup must give the same BranchFilter values that the locations set holds, since
        // selectRelevant matches them with contains.
        this.mergeLookup = mergeLookup;

        // The location set is not checked here but must be non-null, because selectRelevant calls
        // contains on it.
        this.interestingLocations = locations;
    }

    /**
     * Creates an index of all relevant {@link RevisionGraphNode}s rooted at the
     * specified source.
     *
     * @param root
     *            the initial node of this source tree
     * @param ranges
     *            used for propagating and storing merge rules
     * @return a new index structure (never null)
     */
    public GraphIndex createIndex(final RevisionNode4 root, final MergeRangeModel ranges) {

        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // Rebuilds node structure for the rendered graph.

        final List nodes = buildNodes(root, ranges);

        // GraphIndex receives the original root together with the flat, laid-out node list.
        final GraphIndex index = new GraphIndex(root, nodes);
        if (index == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return index;
        }
    }

    /**
     * Constructs the nodes for the graph.
     *
     * @param root
     *            the node to start with
     * @param ranges
     *            used for propagating and storing merge rules
     * @return a list of all relevant nodes
     */
    private List buildNodes(final RevisionNode4 root, final MergeRangeModel ranges) {

        if (root == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // flatten gives every node of the tree in one list, and that list is sorted in place, so
        // every later step sees the sorted order.
        final List flattened = RevisionNode4.flatten(root);

        // The nodes are sorted by index before selection. selectRelevant and collapseBranches
        // depend on this order, and collapseBranches processes it in reverse.
        RevisionNodeSorter.sortByIndex(flattened);

        // selectRelevant filters into a new list, which collapseBranches may then reverse in
        // place. The returned map has one key per surviving node, whose value is the list of
        // CopyOrigins collapsed into it.
        final Map nodes = collapseBranches(selectRelevant(flattened));

        /* Prepares the layouter which will compute the positions of the
         * nodes in the revision graph.
         */

        final Position ranking = new Position(Integer.MAX_VALUE, 0);
        // The layouter gets an adapter, a starting Position and a rank rule built on this builder.
        // It does nothing until layout is called below.
        final GraphLayouter layouter = new GraphLayouter(new GraphNodeAdapter(), ranking, new GraphRankRule(this));

        // createNodes returns the nodes in ascending index order, which is the order the layout
        // check below expects.
        final List result = createNodes(nodes);

        // Rules are attached once every RevisionGraphNode exists, because a pending link joins two
        // built nodes. ranges passes through createIndex and buildNodes without a null check.
        attachRules(result, ranges);

        // temp gets its own adapter and receives the nodes one by one in ascending index order.
        // result itself is what gets returned, not the path.
        final NodePath temp = new NodePath(new GraphNodeAdapter());

        for (final Iterator i = result.iterator(); i.hasNext();) {
            final RevisionGraphNode nd = (RevisionGraphNode) i.next();
            temp.add(nd);
        }

        // Computes the positions of the rectangles to draw in the graph.

        layouter.layout(temp);

        // The layout must leave the node order unchanged; the returned list is assumed to match
        // the path the layouter worked on.
        Log2.assertTrue(temp.getPath().equals(result));

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Eliminates nodes that are irrelevant to the computed graph, that is, nodes
     * whose location isn't of interest and that aren't parents of relevant
     * nodes.
     *
     * @param nodes
     *            the list of nodes to remove irrelevant nodes from
     * @return a new list with all irrelevant nodes removed
     */
    private List selectRelevant(final List nodes) {

        if (nodes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // Kept nodes appear in result in the same sorted order they had in nodes.
        final List result = new ArrayList();

        final Set ancestors = new HashSet();

        for (Iterator i = nodes.iterator(); i.hasNext();) {

            final RevisionNode4 node = (RevisionNode4) i.next();

            // The node's location comes from mergeLookup and is tested against
            // interestingLocations by equals and hashCode.
            final BranchFilter label = mergeLookup.getNode(node);

            // A node is kept if its location is of interest or if it was recorded as the parent of
            // an already kept node. Only parents that are reached later in the iteration are kept
            // this way.
            boolean relevant = interestingLocations.contains(label) || ancestors.contains(node);

            if (relevant) {

                result.add(node);

                // Example: with nodes [A, P], where A is at an interesting location and P is A's
                // parent at another location, A is kept and records P, so P is kept when reached.
                // In the order [P, A], P is dropped.
                final RevisionNode4 parent = node.getParent();

                if (parent != null) {
                    // A kept parent records its own parent in turn, so one interesting node can
                    // keep a chain of ancestors.
                    ancestors.add(parent);
                }
            }
        }

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Maps each remaining node to the copy origins collapsed into it.
     * <p>
     * The specified list is reversed if a branch layout is set.
     *
     * @param nodes
     *            a list of nodes to look for copies
     * @return a map with nodes as keys which values are lists of collapsed
     *         copy origins
     */
    private Map collapseBranches(final List nodes) {

        if (nodes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // Prepares a map of parent/children records.

        final PathMultimap prs = PathMultimap.create();

        // prs maps each listed node to all of its children as getChildren gives them, including
        // children that are not in the list.
        for (Iterator i = nodes.iterator(); i.hasNext();) {

            final RevisionNode4 node = (RevisionNode4) i.next();

            final List children = node.getChildren();

            for (Iterator j = children.iterator(); j.hasNext();) {

                final RevisionNode4 child = (RevisionNode4) j.next();

                // The child sets are built before any collapsing. prs.remove below keeps them
                // current, so a parent no longer counts a child that was collapsed into it.
                prs.put(node, child);
            }
        }

        // Every node starts with an empty list of collapsed copies.

        final Map result = new HashMap();

        for (Iterator i = nodes.iterator(); i.hasNext();) {

            final RevisionNode4 node = (RevisionNode4) i.next();

            // Every surviving node starts with its own empty list. When nothing is collapsed, each
            // list stays empty.
            result.put(node, new ArrayList(0));
        }

        if (treeStatus != null) {

            // Collapses copies into their parents, starting from the end.

            Collections.reverse(nodes);

            // The reversal changes the list selectRelevant created, not the flattened list in
            // buildNodes, so only this loop sees the reversed order.
            for (Iterator i = nodes.iterator(); i.hasNext();) {

                final RevisionNode4 node = (RevisionNode4) i.next();

                // A node is absent from result only when a node collapsed earlier in this loop
                // removed it as one of its children.
                if (!result.containsKey(node)) {

                    // Nodes removed by an earlier collapse must be deleted ones.

                    Log2.assertTrue(node.isDeleted());

                    continue;
                }

                final RevisionNode4 parent = node.getParent();

                // A root has no parent to collapse into, so it always stays.
                if (parent == null) {
                    continue;
                }

                // prs.get must return a set, empty for a node without children, because
                // hasLiveMember iterates it without a null check.
                final Set children = prs.get(node);

                // A node with at least one child that is not deleted stays in the graph.
                if (hasLiveMember(children)) {
                    continue;
                }

                final CopyOrigin origin = findCopyOrigin(treeStatus, node);

                // Only a recognised copy origin that is not merged is collapsed, and only if it is
                // a tag or non-tag collapsing is enabled.
                if (origin != null && !node.isMerged() && (origin.isLoop() || includeNonTags)) {

                    // Example: parent P maps to [], and node N maps to [o1] from an earlier
                    // collapse and has origin oN. Afterwards P maps to [oN, o1] and N is gone from
                    // result.
                    final List pChildren = (List) Log2.requireNonNull(result.get(parent));

                    pChildren.add(origin);
                    // The origin comes first, followed by whatever was already collapsed into the
                    // node.
                    pChildren.addAll((Collection) result.get(node));

                    result.remove(node);

                    for (final Iterator j = children.iterator(); j.hasNext();) {
                        final RevisionNode4 child = (RevisionNode4) j.next();

                        // The remaining children are all deleted (checked by hasLiveMember above),
                        // so they are dropped along with the node.
                        result.remove(child);
                    }
                    // Removing N from P's child set means P can later count as having no live
                    // child, so a chain of copies can collapse step by step upward.
                    prs.remove(parent, node);
                }
            }
        }

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Generates {@link RevisionGraphNode}s to display for the given revision nodes.
     *
     * @param nodes
     *            the revision nodes to create rendering nodes for, mapped to
     *            their collapsed copy origins
     * @return a list of {@link RevisionGraphNode}s
     */
    private List createNodes(final Map nodes) {

        if (nodes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // Sorts the nodes by descending index.

        final List sorted = new ArrayList(nodes.keySet());

        // Nodes are processed from the highest index down; the result is reversed at the end to
        // give ascending order.
        RevisionNodeSorter.sortByIndexDescending(sorted);

        // Maps each path to the last node of that path in the sorted list.

        final Map lastByPath = indexByPath(sorted);

        // origins maps a path to the node of that path processed last. graphNodes maps each
        // processed RevisionNode4 to its RevisionGraphNode, so it holds only nodes processed
        // before the current one, whose index is not lower.
        final Map origins = new HashMap();
        final Map graphNodes = new HashMap();
        final List result = new ArrayList();

        for (Iterator j = sorted.iterator(); j.hasNext();) {

            final RevisionNode4 node = (RevisionNode4) j.next();

            final RepositoryPath path = node.getPathRevision().getPath();

            // merged is true when NodeGraph finds a revision number for this path in the node's
            // context. A null result means not merged.
            final boolean merged = NodeGraph.findRevisionNumber(node.getContext(), path, repo) != null;

            final RevisionNode4 parent = node.getParent();

            final RevisionedPath source;
            final RevisionedPath previous;

            if (node.getSource() != null) {
                // parent is dereferenced here without a check, so every node that has a copy
                // source must also have a parent.
                source = node.getSource();

                previous = parent.getPathRevision();
            } else if (parent != null) {

                // Without a copy source the preceding revision of the path is used.

                source = new RevisionedPath(node.getPathRevision().getPath(), node.getPathRevision().getRevision() - 1);

                // Example: a node at /trunk revision 42 without a copy source gets source
                // /trunk@41. In both branches, previous is the parent's path revision, which the
                // trackCopies check below compares by path.
                previous = parent.getPathRevision();
            } else {
                // A root without a copy source has neither value, so it takes no part in copy
                // tracking.
                source = null;
                previous = null;
            }

            final BranchFilter location = mergeLookup.getNode(node);

            final List eArray = new ArrayList();

            // lastByPath holds the lowest-index node per path, because indexByPath overwrites
            // earlier entries while walking the descending list.
            final RevisionNode4 candidate = (RevisionNode4) lastByPath.get(path);

            // Only the lowest-index node of a path carries that path's location. Every node also
            // carries its collapsed copy origins.
            if (candidate == node) {
                eArray.add(location);
            }

            eArray.addAll((Collection) nodes.get(node));

            // The node receives its collapsed origins list straight from the map. It also gets
            // eArray, a fresh list that puts the location in front when this node carries it.
            final RevisionGraphNode rn = new RevisionGraphNode(node, repo.withPath(path), source, merged, (List) nodes.get(node), eArray, location);

            graphNodes.put(node, rn);

            result.add(rn);

            if (parent != null) {
                rn.markMerged((RevisionGraphNode) graphNodes.get(parent));
            }

            // When the node came from a different path, it is linked to the node of its own path
            // processed just before, which is the next higher index for that path.
            if (trackCopies && previous != null && !previous.getPath().equals(node.getPathRevision().getPath())) {

                // Example: path /b has nodes at indexes 9 and 4. When the node at 4 came from /a,
                // it is linked to the node at 9, which origins still holds for /b.
                final RevisionNode4 current = (RevisionNode4) origins.get(path);

                if (current != null) {
                    rn.markMergeSource((RevisionGraphNode) graphNodes.get(current));
                }
            }

            // This is recorded after the check above, so the lookup there sees the previously
            // processed node of the path, not this one.
            origins.put(path, node);
        }

        Collections.reverse(result);

        return result;
    }

    /**
     * Populates the specified nodes with the merge rules provided by the
     * specified merge rule model.
     *
     * @param nodes
     *            the nodes to work with
     * @param ranges
     *            provides merge rules
     */
    private void attachRules(final List nodes, final MergeRangeModel ranges) {

        if (nodes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
        }

        // Without a rule model, no node gets merge infos or pending links.
        if (ranges == null) {
            return;
        }

        /* Initializes all nodes with the merge ranges provided by the
         * specified model and indexes the nodes by their revision.
         */

        final PathMultimap index = PathMultimap.create();

        for (Iterator i = nodes.iterator(); i.hasNext();) {

            final RevisionGraphNode node = (RevisionGraphNode) i.next();

            node.setMergeInfos(ranges.getRangesFor(node));

            // Several nodes can share a revision, so the index maps each revision to a set of
            // nodes.
            index.put(node.getRevision(), node);
        }

        // Links the nodes at the target of each range with those at its end.

        for (Iterator ri = ranges.getRanges().iterator(); ri.hasNext();) {

            final MergeRange2 r = (MergeRange2) ri.next();

            // Every node at a range's target is linked as pending to every node at the range's
            // end. A revision with no node gives no links.
            final Set targets = index.get(r.getTarget());
            // Example: a range with target r10 and end r20, with two nodes at r10 and one at r20,
            // gives two markPending calls. get must return an empty set, not null, for a revision
            // without nodes.
            final Set sources = index.get(r.getEnd());

            for (Iterator ti = targets.iterator(); ti.hasNext();) {

                final RevisionGraphNode target = (RevisionGraphNode) ti.next();

                for (Iterator si = sources.iterator(); si.hasNext();) {

                    final RevisionGraphNode source = (RevisionGraphNode) si.next();

                    target.markPending(source);
                }
            }
        }
    }

    /**
     * Indexes all of the specified nodes by their path.
     *
     * @param nodes
     *            the nodes to be indexed
     * @return a map of {@link RepositoryPath}s to their related {@link RevisionNode4}
     */
    private Map indexByPath(final List nodes) {

        final Map resolver = new HashMap();

        // When several nodes share a path, the last one in iteration order wins. With the
        // descending list from createNodes, nodes for /a at indexes 9, 5 and 2 leave /a mapped to
        // the node at 2.
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            final RevisionNode4 node = (RevisionNode4) i.next();
            resolver.put(node.getPathRevision().getPath(), node);
        }

        return resolver;
    }

    /**
     * Looks up the origin of the specified node if that node is a tag or
     * branch copy.
     *
     * @param layout
     *            the source layout
     * @param node
     *            the node to check
     * @return the found origin or null if the given node does not represent
     *         such a copy
     */
    private CopyOrigin findCopyOrigin(final BranchLayout layout, final RevisionNode4 node) {

        // Called only when treeStatus is set, with that layout passed in as layout. A root can
        // never count as a copy.
        final RevisionNode4 parent = node.getParent();

        if (parent == null) {
            return null;
        }

        final RepositoryPath path = node.getPathRevision().getPath();

        // Only nodes at a TAG or BRANCH location can be collapsed copies.
        final BranchLocation location = layout.locate(repo.withPath(path));

        // A location of any other kind, or no location, means the node is not a copy to collapse.
        if (location != null && (location.getKind() == BranchKind.TAG || location.getKind() == BranchKind.BRANCH)) {

            boolean tag = false;
            boolean branch = false;

            // Each changed path must be a branch root, lie in the tags or branches area, or lie outside the location.

            for (final Iterator i = node.getContext().getChangedPaths().iterator(); i.hasNext();) {

                final ChangedPath item = (ChangedPath) i.next();

                // Each changed path is located in the same layout. The first rejecting change ends
                // the check with null, and later changes are not examined.
                final RepoUrl suburl = item.getPath();

                final BranchLocation changed = layout.locate(suburl);

                // A change at a location root sets the tag flag, and one in the tags or branches
                // area sets the branch flag. A change with no location, or one under this
                // location's relative path, makes the node more than a plain copy and rejects it.
                if (changed != null && changed.getRelativePath().isRoot()) {
                    tag = true;
                } else if (layout.isInTags(suburl) || layout.isInBranches(suburl)) {
                    branch = true;
                } else if (changed == null || location.getRelativePath().isAncestorOf(changed.getRelativePath())) {
                    return null;
                }
            }

            // Changes that have a location outside this location's relative path set neither flag.
            // An empty change list also leaves both flags false, so such a node is not a copy.
            if (!tag && !branch) {
                return null;
            }

            // A root-level copy counts only when the parent lies at the same relative path in its
            // own location.
            if (tag) {
                // Example: when the node's location and its parent's location share relative path
                // x, the check passes. A parent with no location, or with relative path y, rejects
                // the node.
                final BranchLocation parentLocation = layout.locate(repo.withPath(parent.getPathRevision().getPath()));

                if (parentLocation == null || !location.getRelativePath().equals(parentLocation.getRelativePath())) {
                    return null;
                }
            }

            // Computes the revision in which the copy was deleted, if any.

            final List relatives = new ArrayList(node.getChildren());

            // The sort order has no effect on the result, because the minimum is taken over all
            // matching children.
            RevisionNodeSorter.sortByIndexDescending(relatives);

            Long localRevision = null;

            // A deleted node's own revision is its deletion revision. Otherwise the earliest
            // deletion of the same path among its children is used; deletions at r70 and r55 give
            // r55.
            if (node.isDeleted()) {
                localRevision = node.getPathRevision().getRevision();
            } else {
                for (final Iterator i = relatives.iterator(); i.hasNext();) {

                    final RevisionNode4 current = (RevisionNode4) i.next();

                    // A child's revision is read from its context, while a deleted node's own
                    // revision comes from its path revision.
                    final long revision = current.getContext().getRevision();

                    if (current.isDeleted() && current.getPathRevision().getPath().equals(node.getPathRevision().getPath())) {
                        localRevision = localRevision == null ? new Long(revision) : new Long(Math.min(revision, localRevision.longValue()));
                    }
                }
            }

            // localRevision stays null when the node is live and no child deletes its path,
            // meaning no deletion was found.
            return new CopyOrigin(location, node.getPathRevision(), localRevision);
        }

        return null;
    }

    /**
     * Determines whether or not the specified nodes set contains at least one
     * element that isn't deleted.
     *
     * @param nodes
     *            the nodes to search
     * @return true if the set contains a node that is not deleted
     */
    private static boolean hasLiveMember(final Set nodes) {

        // An empty set counts as having no live member.
        for (final Iterator i0 = nodes.iterator(); i0.hasNext();) {
            final RevisionNode4 current = (RevisionNode4) i0.next();
            if (!current.isDeleted()) {
                return true;
            }
        }

        return false;
    }
}
