/*
 * Enabled only while the selection has a node; when run, it hands off to a quick filter action
 * taken from the controller's picker.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the quick filter of the browser's file list, the same as the filter field's own action;
 * it applies while a directory is selected, whose files the list shows.
 */
final class FilterFilesAction extends AbstractSvnAction {
    /**
     * The quick filter action of the picker's view, looked up once here.
     */
    private final Action2 quickFilter;

    public FilterFilesAction(@NotNull ActionSelection items, @NotNull RepositoryController controller) {
        super(items);
        // The action object is fixed here, and updateState then sets the enabled state for the
        // initial selection.
        quickFilter = controller.getPicker().getSelectedNode();
        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection items) {
        return items.getNode() != null;
    }

    @Override
    protected void execute(@NotNull ActionSelection items) {
        quickFilter.execute(null);
    }
}
