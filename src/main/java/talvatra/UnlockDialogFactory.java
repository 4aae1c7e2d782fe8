/*
 * Creates a new UnlockDialog for each request. create returns it as a BaseDialog, which
 * UnlockCommandHandler runs through its session and casts back.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UnlockDialogFactory implements ResultFactory {
	final UnlockCommandHandler owner;

	UnlockDialogFactory(UnlockCommandHandler owner) {
		this.owner = owner;
	}

	@NotNull
	public UnlockDialog createDialog(@NotNull DialogDisplayer dialogDisplayer) {
		UnlockDialog unlockDialog = new UnlockDialog(dialogDisplayer);
		return unlockDialog;
	}

	@NotNull
	@Override
	public BaseDialog create(@NotNull DialogDisplayer displayer) {
		UnlockDialog unlockDialog = this.createDialog(displayer);
		return unlockDialog;
	}
}
