/*
 * Runs the operation built by the Add Tag dialog after the user affirms, as a refreshing command
 * recorded under the title "Add Tag".
 */
package talvatra;

class AddTagActionCallback extends OkCancelHandler {
	final ActionContext operationContext;
	final AddTagDialog dialog;
	final AddTagAction action;

	AddTagActionCallback(AddTagAction action, ActionContext operationContext, AddTagDialog dialog) {
		super();
		this.action = action;
		this.operationContext = operationContext;
		this.dialog = dialog;
	}

	@Override
	protected void onAffirm() {
		// getOperation holds what createOperation stored when an affirm button's action ran; it is
		// null if that never happened.
		RefreshingCommand.run(operationContext, dialog.getOperation(), StatusChangeRecorder.ofTitle("Add Tag"));
	}
}
