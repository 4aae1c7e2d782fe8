/*
 * Opens a GoToLineDialog seeded with the view's current line, and on confirmation a
 * GoToLineCallback moves that same view to the chosen line. It applies to every view.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class GoToLineAction extends SelectionDependentAction {

    private final DialogDisplayer settings;

    public GoToLineAction(@NotNull DiffPane pane, @NotNull DialogDisplayer settings) {
        super(pane);
        this.settings = settings;
        this.updateEnabled();
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return true;
    }

    @Override
    protected void applyTo(TextView view) {
        GoToLineDialog dialog = new GoToLineDialog(view.getCurrentLine(), this.settings);
        dialog.show(new GoToLineCallback(this, view, dialog));
    }
}
