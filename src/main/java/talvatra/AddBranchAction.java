/*
 * Handles the confirm button of the add-tag dialog by running the dialog's operation through
 * RefreshingCommand, recorded under the title "Add Branch".
 */
package talvatra;

class AddBranchAction extends OkCancelHandler {
    final ActionContext item;
    final AddTagDialog selection;
    final TagAction owner;

    AddBranchAction(TagAction owner, ActionContext item, AddTagDialog selection) {
        super();
        this.owner = owner;
        this.item = item;
        this.selection = selection;
    }

    protected void onAffirm() {
        RefreshingCommand.run(item, selection.getOperation(), StatusChangeRecorder.ofTitle("Add Branch"));
    }
}
