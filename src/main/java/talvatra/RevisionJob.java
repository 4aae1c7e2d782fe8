/*
 * OK handler for RevisionDialog: on confirmation it sets the dialog's chosen revision on the
 * action's controller.
 */
package talvatra;

class RevisionJob extends OkCancelHandler
{
    final RevisionDialog dialog;
    final RevisionAction action;

    RevisionJob(RevisionAction revisionAction, RevisionDialog revisionDialog)
    {
        super();
        action = revisionAction;
        dialog = revisionDialog;
    }

    @Override
    protected void onAffirm() {
        action.context.setRevision(dialog.getRevision());
    }
}
