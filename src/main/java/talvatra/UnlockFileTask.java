/*
 * OK handler for the unlock dialog opened on list targets. On affirm it reads the break-locks
 * choice and runs an UnlockCommand over the listed items' repository paths through
 * RefreshingCommand, with the owner's left view as node factory.
 */
package talvatra;

class UnlockFileTask extends OkCancelHandler {
	final UnlockDialog dialog;
	final ListTargets fileEntry;
	final UnlockAction owner;

	UnlockFileTask(UnlockAction owner, UnlockDialog dialog, ListTargets saveTargets) {
		this.owner = owner;
		this.dialog = dialog;
		this.fileEntry = saveTargets;
	}

	@Override
	protected void onAffirm() {
		boolean breakLocks = this.dialog.perform();
		RefreshingCommand.run(this.owner.context, new UnlockCommand(NodeUtil.collectRepositoryPaths(this.fileEntry.getItems()), breakLocks, this.owner.context.getLeftView()), RunContext.of("Unlock"));
	}
}
