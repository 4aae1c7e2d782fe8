/*
 * Ignores which editor changed and what its value is, and only asks the model to recompute its
 * enabled state on every change.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rechecks the model's enabled state whenever the editor changes.
 */
final class LocationEnabledUpdater implements EditorValueListener {
    final LocationModel model;

    LocationEnabledUpdater(LocationModel model) {
        this.model = model;
    }

    public void editorChanged(@NotNull Editor editor) {
        this.model.updateEnabled();
    }
}
