/*
 * Registers an editor with an EditorValidator. The editor must not be registered yet; it is
 * initialized if the validator treats it as a changed TextInput, and then it gets the shared
 * change listener and is stored with its handler.
 */
package talvatra;

class TaskRegistrar implements EditorRunner {

	final EditorValidator state;

	TaskRegistrar(final EditorValidator state) {
		this.state = state;
	}

	@Override
	public void submit(final Editor editor, final EditorHandler handler) {
		if (editor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (handler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Log2.assertTrue(!this.state.editors.contains(editor));

		final TextInput validator = this.state.asChangedEditor(editor);
		if (validator != null) {
			validator.ensureInitialized();
		}

		editor.setChangeListener(this.state.listener);
		this.state.editors.add(editor);
		this.state.handlers.put(editor, handler);
	}

}
