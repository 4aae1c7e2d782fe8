/*
 * OK handler for EncodingDialog: on confirmation it passes the dialog's getPath value to the
 * action's controller as the new repository name.
 */
package talvatra;

class EncodingJob extends OkCancelHandler
{
    final EncodingDialog dialog;
    final EncodingAction action;

    EncodingJob(EncodingAction encodingAction, EncodingDialog encodingDialog)
    {
        super();
        action = encodingAction;
        dialog = encodingDialog;
    }

    @Override
    protected void onAffirm()
    {
        action.context.setRepositoryName(dialog.getPath());
    }
}
