/*
 * Action that pastes the clipboard into a view, offered only when the view's kind is
 * BlockKind.CHARACTERS.
 */
package talvatra;

public final class RejectCharactersAction extends SelectionDependentAction {

    public RejectCharactersAction(DiffPane pane) {
        super(pane);
    }

    @Override
    protected boolean isApplicable(TextView view) {
        return view.getKind() == BlockKind.CHARACTERS;
    }

    @Override
    protected void applyTo(TextView view) {
        view.pasteClipboard();
    }
}
