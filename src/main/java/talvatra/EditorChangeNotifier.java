/*
 * Notifies each editor listener, passing it the editor, when the inherited lock counter runs its
 * unlock action. Nothing happens if the editor has no listener list.
 */
package talvatra;

import java.util.Collection;

/**
 * Forwards the unlock action to every listener of the editor, in the order they were added.
 */
class EditorChangeNotifier extends LockCounter {
    /**
     * The listeners are read from the editor at each unlock, so listeners added after construction
     * are included.
     */
    final Editor editor;

    EditorChangeNotifier(final Editor editor) {
        this.editor = editor;
    }

    @Override
    protected void runUnlockAction() {
        // A null list means no listener was ever added.
        if (this.editor.listeners == null) {
            return;
        }

        for (final EditorValueListener o : (Collection<EditorValueListener>) this.editor.listeners) {
            o.editorChanged(this.editor);
        }
    }
}
