/*
 * Shows an UnlockDialog built from the context's settings and passes the targets to an unlock
 * task. perform hands a target list to UnlockFileTask; performWithTargets hands a target set to
 * UnlockSelectionTask.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action that unlocks the selected files or directories.
 */
public final class UnlockAction extends ActionHandler2 {
	public UnlockAction(@NotNull ActionState outputTab, @NotNull ActionContext context) {
		super(outputTab, context);
		this.initialize();
	}

	@Override
	protected boolean isApplicable(ListTargets action, TargetSet flags) {
		// Applicable when the list matches all of UnlockCommand's flags, or when the set's states
		// all fall within UnlockCommand's states.
		return action.allOf(UnlockCommand.ignoredFlags) || flags.allIn(UnlockCommand.ignoredStates, true);
	}

	@Override
	protected void perform(ActionState name, ListTargets saveTargets) {
		UnlockDialog dialog = new UnlockDialog(this.context.getSettings());
		dialog.show(new UnlockFileTask(this, dialog, saveTargets));
	}

	@Override
	protected void performWithTargets(ActionState element, TargetSet initialPath) {
		UnlockDialog dialog = new UnlockDialog(this.context.getSettings());
		dialog.show(new UnlockSelectionTask(this, dialog, initialPath));
	}
}
