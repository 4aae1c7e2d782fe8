/*
 * Action that detects the common svn:mime-type of the selected list items in the background and
 * then opens a dialog to change it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MimePropertyTable extends ActionHandler2 {
	public MimePropertyTable(@NotNull ActionState actionState, @NotNull ActionContext actionContext) {
		super(actionState, actionContext);

		initialize();
	}

	@Override
	protected boolean isApplicable(ListTargets targets, TargetSet targetSet) {
		// Enabled once at least one list target is selected.
		return targets.size() > 0;
	}

	/**
	 * Selections given as a TargetSet are not handled, so nothing happens for them.
	 */
	@Override
	protected void performWithTargets(ActionState actionState, TargetSet targetSet) {
	}

	@Override
	protected void perform(ActionState actionState, ListTargets listTargets) {
		// The detector runs as a scheduled operation and hands its result to the dialog stage.
		SimpleOperationCommand.schedule(this.context, new MimeTypeDetector(NodeUtil.collectPaths(listTargets.getItems(), false, true), this.context));
	}
}
