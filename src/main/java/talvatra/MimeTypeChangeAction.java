/*
 * Applies the MIME type chosen in the dialog to the targets of the detection that opened it.
 */
package talvatra;

class MimeTypeChangeAction extends OkCancelHandler {
    final MimeTypeDialog dialog;
    final MimeTypeApplyTask applyTask;

    MimeTypeChangeAction(MimeTypeApplyTask applyTask, MimeTypeDialog dialog) {
        this.applyTask = applyTask;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        MimeType theType = this.dialog.getPath();
        // A null type means performOk set nothing usable, so no property is written.
        if (theType == null) {
            return;
        }
        // The dialog's Force checkbox is passed as the last argument to the property command.
        FixedPropertySetTask command = new FixedPropertySetTask(this.applyTask.detector.targets, "svn:mime-type", theType.getMimeType(), this.dialog.isForced());
        RefreshingCommand.run(this.applyTask.detector.context, command, RunContext.of("Change MIME-Type"));
    }
}
