/*
 * Callback interface that receives the changed editor as its argument.
 */
package talvatra;

/**
 * Called after an editor's value changes.
 */
public interface EditorValueListener {
    void editorChanged(Editor textWidget);
}
