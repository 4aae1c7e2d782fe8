package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the view mode whenever the view allows it.
 */
public final class SwitchModeAction extends SelectionDependentAction {

    public SwitchModeAction(@NotNull DiffPane pane) {
        super(pane);
    }
    
    @Override
    protected boolean isApplicable(TableView view) {
        return view.canSwitchMode();
    }

    @Override
    protected void applyTo(TableView view) {
        view.switchMode();
    }
}
