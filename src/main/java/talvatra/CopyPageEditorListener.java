/*
 * Sends every change of the copy URL field to the page's updateRevision, without checking which
 * editor changed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CopyPageEditorListener
        implements EditorValueListener {
    final CopyExternalPage page;

    CopyPageEditorListener(CopyExternalPage page) {
        this.page = page;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        page.updateRevision();
    }
}
