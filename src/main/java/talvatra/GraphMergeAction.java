/*
 * Offers merging from a log selection. When run, it refreshes the merge detection model, turns
 * every node of its tree into a merge source, and passes the suggestions built for the selection's
 * target to a consumer. canExecute and execute take the selection as an Object and cast it to
 * LogSelection, so any other argument type fails with a ClassCastException.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GraphMergeAction extends ActionBase {
	private final DialogDisplayer context;
	private final ContextConsumer tree;
	private final MergeDetectionModel mergeModel;

	public GraphMergeAction(MergeDetectionModel mergeModel, LogModel logTable, ContextConsumer tree, DialogDisplayer context) {
		super(logTable);
		if (logTable == null) {
			throw new IllegalArgumentException("Argument "+"1"+" for @NotNull parameter must not be null");
		}
		this.mergeModel = mergeModel;
		this.tree = tree;
		this.context = context;
		// init runs only after all three fields are assigned, so anything it reaches through them
		// sees their final values.
		this.init();
	}

	/**
	 * Merging is offered for any non-empty selection.
	 */
	protected boolean canMerge(LogSelection selectedEntries) {
		if (selectedEntries == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		return !selectedEntries.listEntries(true).isEmpty();
	}

	protected void merge(LogSelection selectedEntries) {
		if (selectedEntries == null) {
			throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
		}
		// The model is updated first so the tree and merge ranges read below are current.
		mergeModel.update();

		final List entries = mergeModel.getTree().getNodes();
		// Sources come from every entry in the tree, not only the selected ones; the selected
		// revisions are passed separately.
		Set sources = collectSources(entries, new HashSet());

		// A new updater is built for each merge, so its caches and indexes start empty every time.
		RevisionGraphUpdater diffMergeInfo = new RevisionGraphUpdater(mergeModel, mergeModel.getMergeRanges());
		// The suggestions are built from all sources, the selection's target, the fresh updater
		// and the dialog displayer. The result goes to the tree consumer and nothing is returned.
		tree.accept(mergeModel.createSuggestions(sources, selectedEntries.getTarget(), diffMergeInfo, context));
	}

	/**
	 * Adds a {@code MergeSource} for each of the given entries to the given set.
	 *
	 * @param selectedEntries the entries to add
	 * @param source          the set to add to
	 * @return the given set
	 */
	private static Set collectSources(final List selectedEntries, final Set source) {
		// One source is added per entry, holding its revision and origin; equal sources collapse
		// in a set.
		for (final Object selectedEntry : selectedEntries) {
			// Every tree node must be a RevisionNode3, or the cast throws ClassCastException. Each
			// source pairs the node's revision with its alternate revision.
			final RevisionNode3 selectedRevision = (RevisionNode3) selectedEntry;
			source.add(new RevisionedPathPair(selectedRevision.getRevision(), selectedRevision.getAlternateRevision()));
		}
		return source;
	}


	@Override
	protected void execute(Object x) {
		if (x == null) { throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null"); }

		merge((LogSelection) x);
	}

	@Override
	protected boolean canExecute(Object x) {
		if (x == null) { throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null"); }

		return canMerge((LogSelection) x);
	}
}
