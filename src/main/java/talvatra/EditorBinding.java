/*
 * Tracks the last focused of several editors. It starts with the first editor given, and a
 * focus-in on any editor's text widget calls setEditor, which runs onEditorChanged only when the
 * editor actually changes.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public abstract class EditorBinding {
	private SyntaxTextEditor editor;
	protected abstract void onEditorChanged();
	protected EditorBinding(final @NotNull SyntaxTextEditor... editors) {
		editor = Log2.requireNonNull(editors[0]);
		for (SyntaxTextEditor widget : editors) {
			widget.getTextWidget().addListener(SWT.FocusIn, new EditorBindingListener(this, widget));
		}
	}
	public @NotNull SyntaxTextEditor getEditor() { return editor; }
	public void setEditor(final @NotNull SyntaxTextEditor editor) {
		if (editor != this.editor) {
			this.editor = editor;
			onEditorChanged();
		}
	}
}
