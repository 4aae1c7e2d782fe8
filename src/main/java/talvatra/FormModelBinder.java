/*
 * Gives a form model's table its current list by passing the list back to setItems, which moves
 * the listener and shows the items.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Ties a form model's table to the model's list for a panel that edits the list in place.
 */
final class FormModelBinder {
    private FormModelBinder() {
    }

    /**
     * Shows the model's current list in its table at once; from then on every change to the list,
     * e.g. an item moved up or down, is shown as it happens.
     */
    static void bind(@NotNull FormModel model) {
        model.setItems(model.getItems());
    }
}
