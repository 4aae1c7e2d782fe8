package talvatra;

/**
 * Called after an editor's value changes.
 */
public interface EditorListener2 {
    void editorChanged(Editor textWidget);
}
