/*
 * OK handler that copies the dialog's syntaxName, null when the none row was chosen, into the
 * pane.
 */
package talvatra;

class SyntaxHighlightCallback extends OkCancelHandler {
    final SyntaxHighlightDialog dialog;
    final SyntaxHighlightAction owner;

    SyntaxHighlightCallback(SyntaxHighlightAction owner, SyntaxHighlightDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        this.owner.pane.setSyntaxName(this.dialog.syntaxName);
    }
}
