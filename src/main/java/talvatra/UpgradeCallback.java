/*
 * Runs the owning About dialog's upgrade runnable when the user confirms the upgrade dialog.
 */
package talvatra;

class UpgradeCallback extends OkCancelHandler {

	final UpgradeAction action;

	UpgradeCallback(final UpgradeAction action) {
		this.action = action;
	}

	@Override
	protected void onAffirm() {
		this.action.owner.upgradeAction.run();
	}
}
