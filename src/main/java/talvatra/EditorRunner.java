/*
 * Accepts an editor paired with a handler; every default method here forwards its arguments
 * unchanged to submit, so an implementation only has to provide submit.
 */
package talvatra;

public interface EditorRunner {
    /**
     * Every call made through the alias methods below arrives here, so behavior changed in an
     * implementation applies to all of them.
     */
    void submit(Editor editor, EditorHandler editorRequest);

    // Other names the callers use for submit.

    default void register(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void registerEditor(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void bind(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void bindValidator(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void bindEditor(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void addEditor(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }

    default void addEditorHandler(Editor editor, EditorHandler editorRequest) {
        submit(editor, editorRequest);
    }
}
