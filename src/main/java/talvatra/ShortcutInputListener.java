/*
 * Keeps a ShortcutSelectionState in step with a ShortcutInput by copying the editor's shortcut
 * into the state's selection on every change and then refreshing it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the editor's shortcut into the binding, then refreshes.
 */
class ShortcutInputListener implements EditorValueListener {
    final ShortcutInput editor;
    final ShortcutSelectionState owner;

    ShortcutInputListener(ShortcutSelectionState editorBinding2, ShortcutInput shortcutInput) {
        owner = editorBinding2;
        editor = shortcutInput;
    }

    @Override
    public void editorChanged(@NotNull Editor changedEditor) {
        // Reads the editor given at construction; the changedEditor argument is not used.
        owner.selection = editor.getShortcut();

        // Refreshes only after the selection is updated, so listeners see the new value.
        owner.refresh();
    }
}
