package talvatra;

import java.util.Collection;

/**
 * Forwards the unlock action to every listener of the editor, in the order they were added.
 */
class ChangeNotifier3 extends LockCounter {
    final Editor editor;

    ChangeNotifier3(final Editor editor) {
        this.editor = editor;
    }

    @Override
    protected void runUnlockAction() {
        // A null list means no listener was ever added.
        if (this.editor.listeners == null) {
            return;
        }

        for (final EditorListener2 o : (Collection<EditorListener2>) this.editor.listeners) {
            o.editorChanged(this.editor);
        }
    }
}
