/*
 * Action over a DiffPane's text view that cuts the selection, offered only when the view's kind is
 * BlockKind.CHARACTERS.
 */
package talvatra;

public final class AcceptCharactersAction extends SelectionDependentAction {

    public AcceptCharactersAction(DiffPane pane) {
        super(pane);
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return view.getKind() == BlockKind.CHARACTERS;
    }

    @Override
    protected void applyTo(TextView view) {
        view.cutSelection();
    }
}
