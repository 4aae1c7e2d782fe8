package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Color provider for revision graph.
 */
final class GraphColorProvider extends ThemeColorProvider {

	/**
	 * Holds colors for the different labels.
	 */
	private MergeGraphColors palette;

	/**
	 * Provides the merge information of the revisions.
	 */
	private final MergeInfoCache mergeInfoSource;

	/**
	 * Holds the currently selected node and all nodes in its parent chain.
	 */
	private Set selectedNodes = new HashSet();

	/**
	 * Maps each {@link RevisionedPath} to its {@link MergeStatus} relative to
	 * the currently selected node.
	 */
	private Map branchTypes = new HashMap();

	/**
	 * All merge ranges relevant to the selected node will be added here for
	 * quick access while painting items.
	 */
	private Set ruleSet = new HashSet();

	/**
	 * Provides the merge rules for the nodes.
	 */
	private final MergeRangeModel branchRules;

	/**
	 * Creates a new instance.
	 *
	 * @param mergeInfoCache
	 *            where to retrieve the merge information from
	 * @param mergeModel
	 *            provider for merge rules
	 */
	public GraphColorProvider(final MergeInfoCache mergeInfoCache, final MergeRangeModel mergeModel) {

		super(new GraphPalette());

		mergeInfoSource = mergeInfoCache;
		branchRules = mergeModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected GraphColorSet getGraphColors() {
		return palette;
	}

	/**
	 * Creates the colors and styles required for displaying the revision
	 * nodes.
	 *
	 * @param display used to create the colors
	 */
	@Override
	public void initialize(final Display display) {

		super.initialize(display);
		palette = new MergeGraphColors(display);
	}

	/**
	 * Disposes of all colors and styles allocated by this provider.
	 */
	@Override
	public void release() {

		super.release();
		GraphColorSet.disposeQuietly(palette);
	}

	/**
	 * Modifies the given paint target to draw the specified parents in the
	 * appropriate color and style. In addition to that, parents that are
	 * considered to be candidates for a copy operation will be marked as
	 * target locations.
	 *
	 * @param nd
	 *            the node that is going to be painted
	 * @param parentNodes
	 *            list of parents {@link NodePainter} (never null)
	 * @param selected
	 *            whether the item is selected
	 * @param mp
	 *            paint target used for updating the item
	 */
	@Override
	public void paintItem(final Branch nd, final List parentNodes, final boolean selected, final PaintTarget mp) {

		// The drop kind decides only the style; the color is chosen separately below from the
		// active merge rules and the selection chain.
		final DropOperation action = RevisionGraphDropHandler.classifyDrop(nd, parentNodes);

		if (action == DropOperation.LOCATION || action == DropOperation.MERGE_COMPLETE || action == DropOperation.MERGE_PARTIAL) {

			mp.setStyle(SWT.BOLD);

			// A partial merge is both bold and selected, so it is marked differently from a
			// complete merge or a plain location.
			if (action == DropOperation.MERGE_PARTIAL) {
				mp.setSelected(true);
			}
		}

		// A matching merge rule takes precedence over copy-target highlighting, so a node covered
		// by a rule is never drawn as an available copy target.
		if (matchesRule((NodeData) nd.getEnd(), parentNodes)) {
			mp.setColor(selected ? palette.getMergeSelectedColor() : palette.getMergeColor());
		} else {

			boolean target = false;

			// Only a copy whose own node and at least one parent both lie in the selection chain
			// is offered as a target. Every other item is drawn in the unavailable color.
			if (action == DropOperation.COPY) {

				final RevisionGraphNode node = (RevisionGraphNode) ((NodeData) nd.getEnd()).getValue();

				if (selectedNodes.contains(node)) {

					// The copy is a target if any of its parents is selected too.

					for (Iterator i = parentNodes.iterator(); i.hasNext();) {

						final NodePainter np = (NodePainter) i.next();
						final RevisionGraphNode parent = (RevisionGraphNode) np.getNode();

						if (selectedNodes.contains(parent)) {
							target = true;
						}
					}
				}
			}

			if (target) {
				mp.setColor(palette.getAvailableColor());
				mp.setHighlighted(true);
			} else {
				mp.setColor(palette.getUnavailableColor());
			}
		}
	}

	/**
	 * Determines the color in which to paint given node.
	 *
	 * @param nd
	 *            which color to return
	 * @param selected
	 *            if true, returns the selection color that fits the color of the
	 *            specified node
	 * @return the color for the specified node (never null)
	 */
	public Color colorFor(final NodeData nd, final boolean selected) {

		// Nodes in the selection chain keep the theme color. All others are colored by their merge
		// status relative to the selected node.
		if (nd == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}
		Color color = null;

		final RevisionGraphNode node = (RevisionGraphNode) nd.getValue();

		if (selectedNodes.contains(node)) {

			// This must call super.getColor; calling this class's getColor would come straight
			// back here and recurse without end.
			Color inherited = super.getVariantColor(nd, selected);
			if (inherited == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return inherited;
			}
		} else {

			// A revision with no entry (including every revision while nothing is selected) and
			// one marked NOT_MERGABLE or UNKNOWN falls through to the unavailable color.
			final MergeStatus type = (MergeStatus) branchTypes.get(node.getRevision());

			if (type == MergeStatus.MERGED) {
				color = selected ? palette.getMergeSelectedColor() : palette.getMergeColor();
			} else if (type == MergeStatus.MERGED_NOW) {
				color = selected ? palette.getMergeNowSelectedColor() : palette.getMergeNowColor();
			} else if (type == MergeStatus.NOT_YET_MERGED) {
				color = selected ? palette.getNotMergedSelectedColor() : palette.getNotMergedColor();
			} else {
				color = palette.getUnavailableColor();
			}

			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return color;
			}
		}
	}

	/**
	 * Updates the current color information to be up-to-date with respect to the
	 * specified node.
	 *
	 * @param node
	 *            the node to analyze (may be null in which case the selection is
	 *            cleared)
	 * @param index
	 *            used to lookup information about the source tree structure
	 */
	public void updateSelection(final RevisionGraphNode node, final GraphIndex index) {

		// All three collections are replaced before the null check, so clearing the selection
		// leaves every node uncolored by merge state.
		selectedNodes = new HashSet();
		branchTypes = new HashMap();
		ruleSet = new HashSet();

		if (node == null) {
			return;
		}

		// The order matters only in that all three lookups start from the same node; each one
		// fills its own fresh collection.
		selectedNodes.add(node);

		collectParents(selectedNodes, node, index);
		classifyNodes(mergeInfoSource, branchTypes, node, index);
		collectRules(node, branchRules, ruleSet);
	}

	/**
	 * Determines whether the specified parents match the currently active rule
	 * for the specified node.
	 *
	 * @param nd
	 *            the node to search the rules for
	 * @param parentNodes
	 *            list of parents
	 * @return true if a rule that matches belongs to the specified node
	 */
	private boolean matchesRule(final NodeData nd, final List parentNodes) {

		final RevisionGraphNode node = (RevisionGraphNode) nd.getValue();

		final RevisionedPath target = node.getRevision();

		final Set parents = new HashSet();

		for (final Iterator i = parentNodes.iterator(); i.hasNext();) {
			final NodePainter np = (NodePainter) i.next();
			parents.add(((RevisionGraphNode) np.getNode()).getRevision());
		}

		// An empty rule set, as after clearing the selection, never matches.
		for (Iterator i = ruleSet.iterator(); i.hasNext();) {

			final MergeRange2 rule = (MergeRange2) i.next();

			if (rule.coversAnyOf(target, parents)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Looks up all the merge information that is relevant to the specified node.
	 *
	 * @param mergeInfoSource where to retrieve the merge information from
	 * @param types
	 *            a {@link Map} used for returning the results. Will be filled up
	 *            with {@link RevisionedPath} keys and {@link MergeStatus} values.
	 * @param node
	 *            the currently selected node
	 * @param index
	 *            used for quickly mapping the files involved in the merge
	 *            operations to revisions
	 */
	private static void classifyNodes(final MergeInfoCache mergeInfoSource, final Map types, final RevisionGraphNode node, final GraphIndex index) {

		final RevisionedPath target = node.getRevision();

		// Without merged info, older revisions become UNKNOWN instead of NOT_YET_MERGED. Without
		// both merged and eligible info, only that base classification is kept.
		final MergeInfoHolder merged = mergeInfoSource.getMergedInfo(target);
		final MergeInfoHolder pending = mergeInfoSource.infoFor(target);

		final MergeInfoHolder eligible = mergeInfoSource.getEligibleInfo(target);

		final PathMultimap revisions = index.getRevisionIndex();

		// This base pass runs first so that the markPaths calls can only raise a revision's status
		// through putHigherPriority, never add a lower one over it.
		markRevisions(target, revisions, types, merged != null);

		if (merged != null && eligible != null) {

			markPaths(revisions, types, merged, MergeStatus.MERGED);
			// The pending info may be null here; markPaths then changes nothing.
			markPaths(revisions, types, pending, MergeStatus.MERGED_NOW);
			markPaths(revisions, types, eligible, MergeStatus.NOT_MERGABLE);
		}
	}

	/**
	 * Records all parents of the specified node.
	 *
	 * @param parents
	 *            the target set which gathers the parents of the specified node
	 *            (this set will be updated)
	 * @param node
	 *            the node which parents to record
	 * @param index
	 *            used when looking up all relevant parent nodes
	 */
	private static void collectParents(final Set parents, final RevisionGraphNode node, final GraphIndex index) {

		// The walk follows the repository parent chain up to the root. Each ancestor revision must
		// resolve to a node in the index, either directly or as a copy origin collapsed into a
		// node.
		RevisionNode4 parent = node.getRepository().getParent();

		while (parent != null) {

			final RevisionGraphNode found = index.findNode(parent.getPathRevision());
			Log2.requireNonNull(found);

			parents.add(found);

			parent = parent.getParent();
		}
	}

	/**
	 * Builds the map used to determine merge information priorities.
	 *
	 * @return the created priority map
	 */
	private static Map buildPriorityMap() {

		final Map map = new HashMap();

		// Ranks by insertion order: NOT_YET_MERGED 0, MERGED 1, MERGED_NOW 2, NOT_MERGABLE 3. A
		// higher rank wins in putHigherPriority.
		int c = 0;

		map.put(MergeStatus.NOT_YET_MERGED, c++);
		map.put(MergeStatus.MERGED, c++);
		map.put(MergeStatus.MERGED_NOW, c++);
		map.put(MergeStatus.NOT_MERGABLE, c++);

		return map;
	}

	/**
	 * Classifies every revision of the index relative to the specified
	 * revision and adds the results to the given {@link Map}.
	 *
	 * @param root
	 *            the currently selected {@link RevisionedPath}
	 * @param revisions
	 *            an index for efficient lookups of a file path to all of its
	 *            related revisions
	 * @param types
	 *            where to add the results
	 * @param merged
	 *            if true, older {@link RevisionedPath}s will be marked as not
	 *            yet merged
	 */
	private static void markRevisions(final RevisionedPath root, final PathMultimap revisions, final Map types, final boolean merged) {

		for (Iterator i = revisions.keys().iterator(); i.hasNext();) {

			final RepositoryPath path = (RepositoryPath) i.next();
			final Set keys = revisions.get(path);

			for (Iterator j = keys.iterator(); j.hasNext();) {

				final RevisionedPath node = (RevisionedPath) j.next();

				// With the selected revision at r100: r99 becomes NOT_YET_MERGED (or UNKNOWN
				// without merge info), while r100 and r150 become NOT_MERGABLE. Because
				// NOT_MERGABLE has the top rank, later passes never change those.
				if (node.getRevision() < root.getRevision()) {
					types.put(node, merged ? MergeStatus.NOT_YET_MERGED : MergeStatus.UNKNOWN);
				} else {
					types.put(node, MergeStatus.NOT_MERGABLE);
				}
			}
		}
	}

	/**
	 * Looks up which revisions correspond to the file paths provided by the
	 * given information object.
	 *
	 * @param index
	 *            used for efficient lookups of file paths to {@link RevisionedPath}s
	 * @param types
	 *            where to add the determined keys and {@link MergeStatus} values
	 * @param mergeInfo
	 *            the information to retrieve the paths and revisions from
	 * @param type
	 *            the {@link MergeStatus} type to associate the specified
	 *            revisions with
	 */
	private static void markPaths(final PathMultimap index, final Map types, final MergeInfoHolder mergeInfo, final MergeStatus type) {

		if (index == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}
		if (types == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
		}
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"3"}));
		}

		// Missing merge info leaves the map unchanged.
		if (mergeInfo == null) {
			return;
		}

		for (Iterator i = mergeInfo.getPaths().iterator(); i.hasNext();) {

			final String value = (String) i.next();
			final Set keys = index.get(RepositoryPath.fromString(value));
			final List ranges = mergeInfo.getRevisions(value);

			for (Iterator j = keys.iterator(); j.hasNext();) {

				final RevisionedPath node = (RevisionedPath) j.next();

				if (MergeInfoHolder.containsRevision(node.getRevision(), ranges)) {
					putHigherPriority(node, type, types);
				}
			}
		}
	}

	/**
	 * Updates the specified map according to the priority defined by the {@link
	 * #priorityRanks}.
	 *
	 * @param key
	 *            the key for the map
	 * @param value
	 *            the value to be put in the map if the existing value for the key
	 *            has a lower priority or isn't set yet.
	 * @param map
	 *            updated map
	 */
	private static void putHigherPriority(final RevisionedPath key, final MergeStatus value, final Map map) {

		final MergeStatus prev = (MergeStatus) map.get(key);

		// The strict comparison keeps the existing value on equal rank. Since the larger rank
		// always wins, the outcome does not depend on the order of the markPaths calls. For
		// example, MERGED (1) is replaced by MERGED_NOW (2) but not by NOT_YET_MERGED (0).
		if (prev == null || Comparators.compare((Comparable) priorityRanks.get(prev), (Comparable) priorityRanks.get(value)) < 0) {
			map.put(key, value);
		}
	}

	/**
	 * Looks up all merge rules defined for the specified node.
	 *
	 * @param node
	 *            the node to look up the rules for
	 * @param ranges
	 *            where to collect the rules for the specified node
	 * @param out
	 *            a collection of the relevant rules for the specified node
	 */
	private static void collectRules(final RevisionGraphNode node, final MergeRangeModel ranges, final Set out) {

		for (Iterator i = ranges.getRangesFor(node).iterator(); i.hasNext();) {

			final MergeRange2 rule = (MergeRange2) i.next();

			// Only rules that are completely merged at the selected revision are collected, so
			// partially merged ranges never produce the merge color.
			if (rule.isCompletelyMerged()) {
				out.add(rule);
			}
		}
	}

	/**
	 * The order in which items are compared to figure out which state has higher
	 * precedence.
	 */
	private static final Map priorityRanks = buildPriorityMap();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Color getVariantColor(final Object role, final boolean detached) {

		// Every role passed in must be a NodeData, since colorFor casts it.
		if (role == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}
		Color color = colorFor((NodeData) role, detached);
		if (color == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return color;
		}
	}
}
