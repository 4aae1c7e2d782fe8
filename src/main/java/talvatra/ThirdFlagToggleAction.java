/*
 * Toggle action bound to the view-assigned-to-change-set flag, with its own enabling rule: when
 * the action state's node is a TreeSelection, the box shows checked and the action stays disabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ThirdFlagToggleAction extends ToggleFlagAction {

    ThirdFlagToggleAction(@NotNull ActionState context, @NotNull RepositoryModel table, @NotNull ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        super(context, table, projectSource, finisher);
    }

    @Override
    protected boolean isEnabled(@NotNull ActionState context) {
        if (!super.isEnabled(context)) {
            return false;
        }

        // requireNonNull holds here because super.isEnabled has already returned false when no
        // project is selected.
        Project project = Log2.requireNonNull(this.context.getSelectedProject());
        FileFilterSettings fileFilter = project.getFileFilter();

        // context here is the ActionState parameter, not the ProjectSource field used on the line
        // above.
        if (context.getNode(true) instanceof TreeSelection) {
            setChecked(true);
            return false;
        }

        setChecked(readFlag(fileFilter));
        return true;
    }

    @Override
    protected boolean readFlag(@NotNull FileFilterSettings settings) {
        return settings.isViewAssignedToChangeSet();
    }

    @Override
    protected void writeFlag(@NotNull FileFilterSettings settings, boolean flag) {
        settings.setViewAssignedToChangeSet(flag);
    }
}
