/*
 * OK handler for the unlock dialog opened on a target set. On affirm it runs an UnlockCommand for
 * the set's single target only, through RefreshingCommand. It uses the dialog's break-locks choice
 * and the owner's left view as node factory.
 */
package talvatra;

import java.util.Collections;

class UnlockSelectionTask extends OkCancelHandler {
	final UnlockDialog dialog;
	final TargetSet selection;
	final UnlockAction owner;

	UnlockSelectionTask(UnlockAction owner, UnlockDialog dialog, TargetSet initialPath) {
		this.owner = owner;
		this.dialog = dialog;
		this.selection = initialPath;
	}

	@Override
	protected void onAffirm() {
		boolean breakLocks = this.dialog.perform();
		RefreshingCommand.run(this.owner.context, new UnlockCommand(Collections.singletonList(this.selection.getSingleTarget().getChangeTarget()), breakLocks, this.owner.context.getLeftView()), RunContext.of("Unlock"));
	}
}
