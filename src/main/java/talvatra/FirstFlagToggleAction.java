/*
 * Toggle action bound to the view-recursive flag of FileFilterSettings; ToggleFlagAction handles
 * enabling, the check mark and the refresh around these two accessors.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FirstFlagToggleAction extends ToggleFlagAction {

    FirstFlagToggleAction(@NotNull ActionState context, @NotNull RepositoryModel table, @NotNull ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        super(context, table, projectSource, finisher);
    }

    @Override
    protected boolean readFlag(@NotNull FileFilterSettings settings) {
        return settings.isViewRecursive();
    }

    @Override
    protected void writeFlag(@NotNull FileFilterSettings settings, boolean flag) {
        settings.setViewRecursive(flag);
    }
}
