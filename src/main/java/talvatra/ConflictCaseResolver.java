/*
 * Decides whether conflict resolution applies to a selection and starts the matching flow. A
 * single entry with a tree conflict goes to TreeConflictResolver. Other target lists go through
 * ConflictOperationFactory, whose ConflictOperation shows a choice and calls back showMergeDialog.
 * Path and state selections open ResolveOptionsDialog through runAnalysis.
 */
package talvatra;

import java.util.List;

public final class ConflictCaseResolver extends MultiActionHandler {
	/**
	 * Only passed on to ResolveOptionsDialog; the constructor does not check it for null.
	 */
	private final CheckableProvider cache;

	public ConflictCaseResolver(
			final ActionState state, final CheckableProvider cache,
			final ActionContext context) {
		super(state, context);
		// These checks run after super(state, context), so the superclass constructor has already
		// received the arguments before they are rejected as null.
		if (state == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.cache = cache;

		initialize();
	}

	@Override
	protected boolean isApplicable(final ListTargets targets,
			final TargetSet paths, final SelectionState selection) {
		if (targets == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (paths == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (selection == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "2"));
		}
		final StatusEntry2 single = targets.getSingle();
		// True when any target has a kind in ConflictResolver.resolvableKinds, or when getSingle
		// returns an entry that carries a tree conflict.
		final boolean fileDirConflict = targets.containsAny(
				ConflictResolver.resolvableKinds)
				|| (single != null && single.getTreeConflict() != null);
		final boolean forceDialog = paths.allIn(
				ConflictResolver.resolveOptions, true);
		final boolean occursRecursively = selection
				.allOfKind(ChangeType.CONFLICTED, true);

		// Any one of the three conditions is enough; for example, a single tree-conflicted entry
		// qualifies even if the path and selection checks fail.
		return fileDirConflict || forceDialog || occursRecursively;
	}

	@Override
	protected void performWithTargets(final ActionState state,
			final TargetSet paths) {
		if (state == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (paths == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Passes true as singleFileSelection; performWithState passes false.
		runAnalysis(paths.getSingleTarget(),
				true);
	}

	@Override
	protected void perform(final ActionState state,
			final ListTargets targets) {
		if (state == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targets == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		final StatusEntry2 conflict = targets.getSingle();
		// A single tree-conflicted entry skips the choice dialogs and goes straight to
		// TreeConflictResolver.
		if (conflict != null && conflict.getTreeConflict() != null) {
			resolveSingle(conflict);
			return;
		}

		// conflict may be null here. ConflictOperationFactory then skips the conflict lookup, and
		// ConflictOperation shows ChoicePanel instead of ConflictChoiceDialog.
		applyConflict(targets, conflict);
	}

	@Override
	protected void performWithState(final ActionState state,
			final SelectionState selection) {
		if (state == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (selection == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}
		runAnalysis(selection.getFileNodeOrNull(), false);
	}

	private void applyConflict(final ListTargets targets,
			final StatusEntry2 conflict) {
		context.getRepositoryTree()
				.submit(SimpleOperationCommand.create(
						new ConflictOperationFactory(this,
								conflict, targets),
						context.getClientContext(), context.getSettings()));
	}

	/**
	 * Called back by ConflictMergeTask and ConflictRemovalTask with the version chosen in their
	 * dialog. It resolves the collected target paths with Depth3.EMPTY, passing
	 * ConflictResolver.getMarkResolvedAction() to RefreshingCommand.
	 */
	void showMergeDialog(final ListTargets targets,
			final ConflictVersion2 version) {
		RefreshingCommand.run(context, new ConflictResolver(NodeUtil
				.collectPaths(targets.getItems(), false, true), Depth3.EMPTY, version,
				context.getLeftView()),
				ConflictResolver.getMarkResolvedAction());
	}

	private void runAnalysis(final FileNode2 file,
			final boolean singleFileSelection) {
		final DialogDisplayer display = context.getSettings();
		final ResolveOptionsDialog options = new ResolveOptionsDialog(
				singleFileSelection, cache, display);


		options.show(new RevertItemAction(this, options,
				file));
	}

	private void resolveSingle(final StatusEntry2 entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		context.getRepositoryTree().submit(
				SimpleOperationCommand.create(new TreeConflictResolver(this,
						entry), context.getClientContext(), context.getSettings()));
	}

	/**
	 * Returns false at the first entry whose tree state is not TreeState.CONFLICT, and true
	 * otherwise, including for an empty list.
	 */
	static boolean allEntriesUnversioned(final ListTargets targets) {
		for (final StatusEntry2 treeConflict : (List<StatusEntry2>) targets.getItems()) {
			if (treeConflict.getTreeState() != TreeState.CONFLICT) {
				return false;
			}
		}
		return true;
	}

}
