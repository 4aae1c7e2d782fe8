/*
 * Lets a single editor change act as a commit callback: the default accept forwards straight to
 * applyToEditor, so implementers only write applyToEditor.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNEditor;
import org.jetbrains.annotations.NotNull;
import org.apache.subversion.javahl.ClientException;

/**
 * One change made through a commit editor; it is driven as the editor callback of a commit.
 */
interface EditorAction extends EditorCallback {
    void applyToEditor(@NotNull ISVNEditor editor) throws ClientException;

    @Override
    default void accept(@NotNull ISVNEditor editor) throws ClientException {
        applyToEditor(editor);
    }
}
