/*
 * Confirmation callback of ChoicePanel: on affirm it passes the panel's result and the factory's
 * targets to ConflictCaseResolver.showMergeDialog.
 */
package talvatra;

class ConflictRemovalTask extends OkCancelHandler {
	final ChoicePanel panel;
	final ConflictOperation operation;

	ConflictRemovalTask(final ConflictOperation operation,
			final ChoicePanel panel) {
		super();
		this.operation = operation;
		this.panel = panel;
	}

	@Override
	protected void onAffirm() {
		operation.factory.owner.showMergeDialog(operation.factory.node, panel
				.perform());
	}
}
