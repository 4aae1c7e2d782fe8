/*
 * Focus-in listener registered by EditorBinding's constructor; each event makes its own editor the
 * binding's current editor through setEditor.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EditorBindingListener implements Listener {
	final SyntaxTextEditor editor;
	final EditorBinding binding;
	EditorBindingListener(final EditorBinding binding, final SyntaxTextEditor editor) { this.binding = binding; this.editor = editor; }
	@Override
	public void handleEvent(final Event event) { binding.setEditor(editor); }
}
