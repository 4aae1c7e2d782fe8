/*
 * OK handler for RootPathsDialog: it stores the chosen paths in ChangeRootPathsAction and shows
 * them in the action's text field.
 */
package talvatra;

class RootPathsCompletion extends OkCancelHandler {
    final RootPathsDialog dialog;
    final ChangeRootPathsAction action;

    RootPathsCompletion(ChangeRootPathsAction action, RootPathsDialog dialog) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        this.action.selectedPaths = this.dialog.getPath();
        // Uses the set that was just stored, so the field and getSelectedPaths agree after
        // confirmation.
        this.action.rootPathField.setText(this.action.selectedPaths.joinToString());
    }
}
