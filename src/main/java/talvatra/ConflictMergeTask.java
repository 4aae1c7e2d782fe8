/*
 * Confirmation callback of ConflictChoiceDialog: on affirm it passes the version chosen in the
 * dialog and the factory's targets to ConflictCaseResolver.showMergeDialog.
 */
package talvatra;

class ConflictMergeTask extends OkCancelHandler {
	final ConflictChoiceDialog dialog;
	final ConflictOperation operation;

	ConflictMergeTask(final ConflictOperation operation,
			final ConflictChoiceDialog dialog) {
		super();
		this.operation = operation;
		this.dialog = dialog;
	}

	@Override
	protected void onAffirm() {
		operation.factory.owner.showMergeDialog(operation.factory.node, dialog
				.perform());
	}
}
