/*
 * Callback with one method that is handed a single SyntaxTextEditor.
 */
package talvatra;

public interface EditorListener {
	void onEditor(SyntaxTextEditor editor);
}
