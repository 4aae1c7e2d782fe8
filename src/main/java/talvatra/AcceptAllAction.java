/*
 * Action over a DiffPane's text view that copies the view's selection and counts as applicable for
 * every view.
 */
package talvatra;

public final class AcceptAllAction extends SelectionDependentAction {

    public AcceptAllAction(DiffPane pane) {
        super(pane);
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return true;
    }

    @Override
    protected void applyTo(TextView view) {
        view.copySelection();
    }
}
