/*
 * Ties undo to the selected text view: the view's canUndo decides whether the action is enabled,
 * and performing it calls that view's undo.
 */
package talvatra;

/**
 * Undoes the last change in the current view; enabled only while undo is possible.
 */
public final class UndoAction extends SelectionDependentAction {
    
    public UndoAction(DiffPane pane) {
        super(pane);
        this.updateEnabled();
    }

    @Override
    protected boolean isApplicable(TextView view) {
        // Enablement depends on canUndo of the current view.
        return view.canUndo();
    }

    @Override
    protected void applyTo(TextView view) {
        view.undo();
    }
}
