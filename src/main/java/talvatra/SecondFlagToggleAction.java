/*
 * Toggle action bound to the view-ignored-files flag of FileFilterSettings; ToggleFlagAction
 * handles enabling, the check mark and the refresh around these two accessors.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SecondFlagToggleAction extends ToggleFlagAction {

    SecondFlagToggleAction(@NotNull ActionState context, @NotNull RepositoryModel table, @NotNull ProjectSource projectSource, @NotNull Refreshable2 finisher) {
        super(context, table, projectSource, finisher);
    }

    @Override
    protected boolean readFlag(@NotNull FileFilterSettings settings) {
        return settings.isViewIgnoredFiles();
    }

    @Override
    protected void writeFlag(@NotNull FileFilterSettings settings, boolean flag) {
        settings.setViewIgnoredFiles(flag);
    }
}
