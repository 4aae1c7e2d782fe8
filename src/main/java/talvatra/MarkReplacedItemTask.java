/*
 * Confirmation callback that, on affirm, marks every item of the captured list selection as
 * replaced through the action.
 */
package talvatra;

class MarkReplacedItemTask extends AbstractRunnable {
	final ListTargets item;
	final MarkReplacedAction action;

	MarkReplacedItemTask(final MarkReplacedAction action, final ListTargets item) {
		this.action = action;
		this.item = item;
	}

	@Override
	protected void onAffirm() {
		action.markReplaced(item.getItems());
	}
}
