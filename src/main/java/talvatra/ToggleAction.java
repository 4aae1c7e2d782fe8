/*
 * Checkable action over the log details dialog. Its checked state starts from the dialog's
 * flat-view flag, and performing it sets show-all to the opposite of that flag. It is enabled only
 * while the selection's isEnabled returns false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ToggleAction extends ActionBase {
    private final LogDetailsDialog details;

    public ToggleAction(LogDetailsDialog logDetailsPane, LogSelection logSelectionStrategy) {
        super(logSelectionStrategy);

        this.details = logDetailsPane;

        this.setSelectable(true);

        this.setSelected(this.details.isFlatView());

        updateState();
    }

    protected boolean isEnabled(@NotNull LogSelection selection) {
        return !selection.isEnabled();
    }

    protected void performToggle(@NotNull LogSelection selection) {
        this.details.setShowAll(!this.details.isFlatView());
    }

    @Override
    protected void performFor(@NotNull Object o) {
        performToggle((LogSelection) o);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        return isEnabled((LogSelection) o);
    }
}
