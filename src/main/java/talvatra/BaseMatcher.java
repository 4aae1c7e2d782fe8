/*
 * Matches tree nodes as single-valued text, compiling queries through a matcher source built with
 * default options, and gathers candidate nodes for a search. collectItems lists the children of
 * the selected node first and then every node, keeping each node once at its first position.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseMatcher extends SearchMatcher {
	protected BaseMatcher() {
		super(false);
	}

	@Override
	protected MatcherSource getSource() {
		MatcherSourceFactory source = new MatcherSourceFactory(MatchOptions.DEFAULT);
		if (source == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return source;
	}

	/**
	 * Example: selected node S with children [a, b] and all nodes [x, a, y, b] gives [a, b, x, y].
	 * Duplicates are found by the HashSet, so by equals and hashCode.
	 */
	protected final List collectItems(TreeViewBase treeView) {
		HashSet seen = new HashSet();
		ArrayList result = new ArrayList();
		collectInto(treeView, seen, result);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * Subclasses may override this to change which nodes are gathered or their order; adding
	 * through addUnique keeps the no-duplicate rule.
	 */
	protected void collectInto(TreeViewBase treeView, Set seen, List result) {
		TreeNode2 selected = treeView.getSelectedNode();
		if (selected != null) {
			addUnique(treeView.getChildNodes(selected, true), result, seen);
		}
		addUnique(treeView.getAllNodes(), result, seen);
	}

	protected final void addUnique(List nodes, List result, Set seen) {
		for (Object node : nodes) {
			if (seen.contains(node)) {
				continue;
			}
			result.add(node);
			seen.add(node);
		}
	}

	@Override
	public CompiledMatcher compile(String query) {
		if (query == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		CompiledMatcher result = super.compile(query);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}
}
