/*
 * When the panel's busy state changes, this switches the dialog's affirm button and the repository
 * controller's editing on or off together, using the same flag for both.
 */
package talvatra;

/*package*/ class SelectionToggle extends ProgressController {

    /*package*/ final WorkspacePanel owner;

    SelectionToggle(WorkspacePanel owner, Callbacks callfactory, BaseDialog dialog) {
        super(callfactory, dialog);
        this.owner = owner;
    }

    @Override
    protected void onBusyChanged(boolean enabled) {
        ((DeleteDialog) owner.getDialog()).perform().setAffirmationEnabled(enabled);
        owner.controller.setEditable(enabled);
    }
}
