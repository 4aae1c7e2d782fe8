/*
 * Acts on the answer to the dismiss dialog: on confirm it removes the given layout from the store
 * and, when the dialog's default option is set, adds a new layout built from the dialog's root;
 * the follow-up runs last on both paths.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the layout when the dismissal is confirmed, stores the default layout for the root if
 * the user chose it, and then runs the follow-up whatever the answer.
 */
final class DismissListener extends OkCancelHandler {
    private final DismissLayoutDialog dialog;
    private final PathMatcher layoutStore;
    private final TagBranchLayout layout;
    private final Runnable runnable;

    DismissListener(@NotNull DismissLayoutDialog dialog, @NotNull PathMatcher layoutStore, @NotNull TagBranchLayout layout, @NotNull Runnable runnable) {
        this.dialog = dialog;
        this.layoutStore = layoutStore;
        this.layout = layout;
        this.runnable = runnable;
    }

    @Override
    protected void onAffirm() {
        layoutStore.removeLayout(layout);
        if (dialog.isUseDefault()) {
            layoutStore.add(TagBranchLayout.fromRoot(dialog.getRoot()));
        }
        // The follow-up runs only after the store has been changed, so it already sees the removal
        // and any new default layout.
        runnable.run();
    }

    @Override
    protected void onCancel() {
        runnable.run();
    }
}
