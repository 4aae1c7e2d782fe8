package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rechecks the model's enabled state whenever the editor changes.
 */
final class EditorChangeListener2 implements EditorListener2 {
    final LocationModel model;

    EditorChangeListener2(LocationModel model) {
        this.model = model;
    }

    public void editorChanged(@NotNull Editor editor) {
        this.model.updateEnabled();
    }
}
