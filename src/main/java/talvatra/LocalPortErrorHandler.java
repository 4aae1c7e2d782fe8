/*
 * Builds the modal error dialog shown when a local port cannot be created. The dialog is titled
 * with the build version and its button is relabelled Exit.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

final class LocalPortErrorHandler extends DialogRunner {

	@Override
	@NotNull
	protected BaseDialog createDialog() {
		CheckboxMessageDialog dialog = CheckboxMessageDialog.showError(BuildInfo2.getVersion(),
			BuildInfo2.getVersion() + " failed to create a local port.",
			"Please check your system's network settings and permissions.",
			true,
			SwtThreads.getIdleTasks().getDefaultDisplayer());
		dialog.setButtonText("Exit");
		return dialog;
	}
}
