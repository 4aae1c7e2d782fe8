/*
 * Static helper that shows a ProxyConfigException as an error dialog and then asks the exception
 * to focus its source. show simply calls report.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a validation error to the user and puts the focus back on the offending input.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	public static void report(@NotNull ProxyConfigException e, @NotNull DialogDisplayer displayer) {
		final Shell shell = displayer.getShell();
		// A missing or disposed shell gives an empty title, because calling getText on a disposed
		// SWT shell would throw.
		final String title = shell != null && !shell.isDisposed() ? shell.getText() : "";
		CheckboxMessageDialog.showError(title, e.getMessage(), e.getDetail(), false, displayer).show(DialogOptionHandler.DUMMY);
		// Focus is requested only after show returns, so it lands on the input once the dialog is
		// done.
		e.focusSource();
	}

	public static void show(@NotNull ProxyConfigException e, @NotNull DialogDisplayer displayer) {
		report(e, displayer);
	}
}
