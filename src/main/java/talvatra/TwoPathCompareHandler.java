/*
 * An action handler that compares exactly two selected items. create returns null once the action
 * context is no longer available; otherwise it returns a handler bound to the workspace and the
 * compare context. The action applies only to two targets whose kinds all lie in COMPARABLE_KINDS.
 * perform turns them into a FileCompareTask, wraps it in a SimpleOperationCommand and hands it to
 * the context's executor.
 */
package talvatra;

import java.util.List;
import java.util.Set;

public final class TwoPathCompareHandler extends ActionHandler2 {
	/**
	 * The flagged kinds plus unversioned items, built in the static block.
	 */
	private static final Set COMPARABLE_KINDS;
	private final ProjectWorkspace workspace;
	private final CompareContext compareContext;

	public static TwoPathCompareHandler create(final ActionState state, final ProjectWorkspace workspace, final CompareContext compareContext, final ActionContext actionContext) {
		// Callers must handle a null result, which is returned instead of a handler once the
		// context's expirable is no longer available.
		return !actionContext.getExpirable().isAvailable() ? null : new TwoPathCompareHandler(state, workspace, compareContext, actionContext);
	}

	private TwoPathCompareHandler(final ActionState actionState, final ProjectWorkspace workspace, final CompareContext compareContext, final ActionContext actionContext) {
		super(actionState, actionContext);
		if (actionState == null) {
			throw new IllegalArgumentException("Argument " + 0 + " for @NotNull parameter must not be null");
		} else if (workspace == null) {
			throw new IllegalArgumentException("Argument " + 1 + " for @NotNull parameter must not be null");
		} else if (compareContext == null) {
			throw new IllegalArgumentException("Argument " + 2 + " for @NotNull parameter must not be null");
		} else if (actionContext == null) {
			throw new IllegalArgumentException("Argument " + 3 + " for @NotNull parameter must not be null");
		} else {
			this.workspace = workspace;
			this.compareContext = compareContext;
			this.initialize();
		}
	}

	@Override
	protected boolean isApplicable(final ListTargets statuses, final TargetSet state) {
		// For example, one or three selected items never qualify, and neither do two items where
		// one has a kind outside the set.
		return statuses.size() == 2 && statuses.allOf(COMPARABLE_KINDS);
	}

	@Override
	protected void performWithTargets(final ActionState actionState, final TargetSet state) {
	}

	@Override
	protected void perform(final ActionState actionState, final ListTargets statuses) {
		List items = statuses.getItems();

		// Two items are expected, as isApplicable requires; the first becomes the left side and
		// the second the right.
		Log2.assertTrue(items.size() == 2);

		StatusEntry2 first = (StatusEntry2) items.get(0);
		StatusEntry2 second = (StatusEntry2) items.get(1);
		FileCompareTask compareTask = new FileCompareTask(first.getEntry(), second.getEntry(), this.compareContext, this.context, this.context.getDialogDisplayer(), this.workspace.getPanelFactory(), this.context.getLocatorConfig(), this.context.getCallbacks());
		SimpleOperationCommand command = SimpleOperationCommand.create(compareTask, this.context.getClientContext(), this.context.getDialogDisplayer());
		this.context.getExecutor().accept(command);
	}

	static {
		COMPARABLE_KINDS = NodeStatus2.plus(NodeStatus2.FLAGGED_KINDS, NodeStatus2.UNVERSIONED);
	}
}
