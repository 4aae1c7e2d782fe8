/*
 * Checkable action that flips the graph view's show-merge-info flag, allowed only while the
 * selection is not enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ToggleOptionAction extends ActionBase<LogSelection> {
    private final RevisionGraphView owner;

    public ToggleOptionAction(RevisionGraphView revisionGraphView, @NotNull LogModel logModel) {
        super(logModel);

        owner = revisionGraphView;
        setCheckable(true);
        // The check mark starts from the view's current flag, and refreshState is called
        // afterwards, so the action opens in a state that matches the view.
        setChecked(owner.isShowMergeInfo());
        refreshState();
    }

    @Override
    protected boolean isAllowed(@NotNull LogSelection selection) {
        return !selection.isEnabled();
    }

    @Override
    protected void performAction(@NotNull LogSelection selection) {
        // The new value is derived from the view's own flag rather than from the action's check
        // mark.
        owner.setShowMergeInfo(!owner.isShowMergeInfo());
    }
}
