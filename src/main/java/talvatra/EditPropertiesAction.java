/*
 * For a single selected browser item, builds an EditPropertiesOperation over a new session and
 * hands it to the controller's request queue instead of running it directly.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the properties of the selected repository file or directory for editing; changed
 * properties are committed once the editor is confirmed.
 */
public final class EditPropertiesAction extends AbstractNodeAction {
    private final RepositoryController controller;
    @NotNull
    private final StatusTarget store;

    /**
     * Returns null where the browser's actions are not offered, so callers must check for null.
     */
    @Nullable
    public static EditPropertiesAction create(@NotNull ActionSelection selection, @NotNull RepositoryController controller, @NotNull StatusTarget store) {
        // The action is offered only for a selection whose policy reports itself expired.
        if (!selection.getPolicy().isExpired()) {
            return null;
        }
        return new EditPropertiesAction(selection, controller, store);
    }

    private EditPropertiesAction(@NotNull ActionSelection selection, @NotNull RepositoryController controller, @NotNull StatusTarget store) {
        super(selection);
        this.controller = controller;
        this.store = store;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection) {
        if (!super.isEnabled(selection)) {
            return false;
        }
        // Enabled only while an item is selected, which is why execute can require that the item
        // is not null.
        return selection.getItem() != null;
    }

    @Override
    protected void execute(@NotNull ActionSelection selection) {
        final BrowserNode item = Log2.requireNonNull(selection.getItem());
        // The properties are read at the revision shown, where null stands for HEAD.
        final RepositoryTarget target = RepositoryTarget.create(item.resolveRepository(), controller.getRevision());
        // Each run gets its own session from the controller; the store, displayer, item path and
        // target are passed along with the operation.
        final EditPropertiesOperation operation = new EditPropertiesOperation(controller, controller.createSession(), store,
                                                                              controller.getDisplayer(), item.getPath(), target);
        controller.getRequestQueue().accept(operation);
    }
}
