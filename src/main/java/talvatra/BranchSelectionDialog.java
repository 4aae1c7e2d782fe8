/*
 * Delete action for the cache table, enabled only while rows are selected. On execute it shows one
 * confirmation if any selected entry has a cache, then runs ApplySelectionRunnable; a selection
 * with no cached entries runs at once. The fields are package-visible because
 * ApplySelectionRunnable reads them to start the removal.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class BranchSelectionDialog extends SelectionGuardFilter {

    final RevisionTable table;
    final Callbacks callbacks;
    final RepositoryLogCache logCache;
    final EdtDispatchable buttonCallback;
    final DialogDisplayer displayer;

    public BranchSelectionDialog(
            @NotNull TableSelectionModel state,
            RevisionTable table,
            @NotNull Callbacks callbacks,
            RepositoryLogCache logCache,
            @NotNull EdtDispatchable buttonCallback,
            @NotNull DialogDisplayer displayer
    ) {
        super(state);
        this.table = table;
        this.callbacks = callbacks;
        this.logCache = logCache;
        this.buttonCallback = buttonCallback;
        this.displayer = displayer;
        setLabel(DialogMessages.withEllipsis(CacheMessages.getDeleteButton()));
        refresh();
    }

    @Override
    protected boolean isStateActive(@NotNull TableSelectionModel state) {
        // Adds a selection requirement to whatever the base class checks.
        return super.isStateActive(state) && state.hasSelection();
    }

    protected void removeSelected(@NotNull TableSelectionModel state) {
        final Set selected = state.getSelectedItems();

        confirmAndRun(selected, new ApplySelectionRunnable(this, selected));
    }

    private void confirmAndRun(Set selected, Runnable runnable) {
        // The first entry that has a cache shows a single confirmation for the whole selection and
        // returns; the removal then runs only if it is affirmed.
        for (Object o : selected) {
            final BranchEntry data = (BranchEntry) o;
            if (data.getCache() == null) {
                continue;
            }
            new TimedConfirmDialog(
                    CacheMessages.getDeleteButton(), CacheMessages.getDeleteCacheQuestion(),
                    CacheMessages.getDeleteCacheInfo(), CacheMessages.getDeleteButton(), false,
                    null, displayer
            ).show(new ConfirmRunnable(this, runnable));
            return;
        }
        // Reached only when no selected entry has a cache, so nothing is confirmed.
        runnable.run();
    }

    @Override
    protected void execute(@NotNull Object state) {
        removeSelected((TableSelectionModel) state);
    }

    @Override
    protected boolean accepts(@NotNull Object data) {
        // Expects a TableSelectionModel; any other type fails the cast.
        return isStateActive((TableSelectionModel) data);
    }

}
