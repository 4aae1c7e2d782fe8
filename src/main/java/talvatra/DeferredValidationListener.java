/*
 * On each editor change, checks the owner's enabled flag on the calling thread and, if it is set,
 * queues an EditorChangeRunnable on the shell's display.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Defers validation of a changed editor to the UI thread, and only while the owner is enabled.
 */
class DeferredValidationListener implements EditorValueListener {
    private final Display display;
    final Shell shell;
    final EditorValidator owner;
	DeferredValidationListener( final EditorValidator validator, final Shell shell ) {
		owner = validator;
		this.shell = shell;
		// The display is taken once here, so the shell must not be disposed yet.
		display = shell.getDisplay();
	}
	@Override
	public void editorChanged( @NotNull final Editor editor ) {
		if (!owner.enabled) {
			return;
		}
		display.asyncExec(new EditorChangeRunnable(this, editor));
	}
}
