/*
 * Action allowed only while the log selection is not enabled. Performing it ignores its argument
 * and activates a new selection created by the graph view.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ToggleMenuAction extends ActionBase<LogSelection> {
    private final RevisionGraphView owner;
    @NotNull
    private final DialogDisplayer context;

    public ToggleMenuAction(@NotNull LogSelection selection, @NotNull RevisionGraphView revisionGraphView, @NotNull DialogDisplayer dialogDisplayer) {
        super(selection);
        owner = revisionGraphView;
        context = dialogDisplayer;
    }

    @Override
    protected boolean isAllowed(@NotNull LogSelection selection) {
        // The action is allowed exactly when the selection reports it is not enabled.
        return !selection.isEnabled();
    }

    @Override
    protected void performAction(@NotNull LogSelection logselection) {
        owner.createSelection().setActive(true);
    }
}
