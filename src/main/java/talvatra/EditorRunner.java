package talvatra;

/**
 * Runs a handler against an editor.
 */
public interface EditorRunner {
    void submit(Editor editor, EditorHandler editorRequest);
}
