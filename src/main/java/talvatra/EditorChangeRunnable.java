/*
 * Rechecks one editor through the validator that owns the listener, and does nothing once the
 * listener's shell is disposed.
 */
package talvatra;

class EditorChangeRunnable implements Runnable {
    final Editor editor;
    final DeferredValidationListener listener;
	EditorChangeRunnable( final DeferredValidationListener listener, final Editor editor ) {
		this.listener = listener;
		this.editor = editor;
	}
	@Override
	public void run() {
		if (listener.shell.isDisposed()) {
			return;
		}
		listener.owner.checkEditor(editor);
	}
}
