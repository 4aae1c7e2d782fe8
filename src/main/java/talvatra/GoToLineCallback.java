/*
 * OK handler that sends the cursor view to the dialog's chosen number minus one.
 */
package talvatra;

class GoToLineCallback extends OkCancelHandler {
    final TextView cursor;
    final GoToLineDialog dialog;
    final GoToLineAction owner;

    GoToLineCallback(GoToLineAction owner, TextView onCursor, GoToLineDialog dialog) {
        this.owner = owner;
        this.cursor = onCursor;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        // The dialog value is reduced by one before gotoLine, so an entry of 5 becomes 4.
        this.cursor.gotoLine(this.dialog.getPath() - 1);
    }
}
