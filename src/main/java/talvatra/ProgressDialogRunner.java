/*
 * Blocking runner used by Dialogs.showProgress; each time it opens, it builds an info-style
 * CheckboxMessageDialog from the stored title, details, cancel text, resize flag and displayer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ProgressDialogRunner extends DialogRunner {
    final String title;
    final String details;
    final String cancelText;
    final boolean resizeable;
    final DialogDisplayer callback;
	ProgressDialogRunner( final String title, final String details, final String cancelText, final boolean resizeable, final DialogDisplayer callback ) {
		this.title = title;
		this.details = details;
		this.cancelText = cancelText;
		this.resizeable = resizeable;
		this.callback = callback;
	}
	@NotNull
	@Override
	protected BaseDialog createDialog() {
		return CheckboxMessageDialog.showInfo(this.title, this.details, this.cancelText, this.resizeable, this.callback);
	}
}
