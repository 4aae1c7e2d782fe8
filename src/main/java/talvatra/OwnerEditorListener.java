/*
 * Refreshes the owning path field's browse button when the field's own editor changes; events from
 * other editors are ignored.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class OwnerEditorListener implements EditorValueListener {

    final AbstractRepositoryPathField owner;

    OwnerEditorListener(AbstractRepositoryPathField field) {
        this.owner = field;
    }

    @Override
    public void editorChanged(@NotNull Editor target) {
        if (target != owner.editor) {
            return;
        }

        owner.updateEnabled();
    }

}
