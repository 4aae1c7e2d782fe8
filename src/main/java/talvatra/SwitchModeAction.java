/*
 * Action that runs the view's redoEdit, offered only while the view's canRedoEdit returns true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SwitchModeAction extends SelectionDependentAction {

    public SwitchModeAction(@NotNull DiffPane pane) {
        super(pane);
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return view.canRedoEdit();
    }

    @Override
    protected void applyTo(TextView view) {
        view.redoEdit();
    }
}
