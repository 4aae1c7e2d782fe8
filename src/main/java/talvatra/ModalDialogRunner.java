/*
 * Blocking runner used by Dialogs.showModal; each time it opens, it builds an error-style
 * CheckboxMessageDialog from the stored title, details, cancel text, resize flag and displayer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ModalDialogRunner extends DialogRunner {
    final String title;
    final String details;
    final String cancelText;
    final boolean resizeable;
    final DialogDisplayer callback;
	ModalDialogRunner( final String title, final String details, final String cancelText, final boolean resizeable, final DialogDisplayer callback ) {
		this.title = title;
		this.details = details;
		this.cancelText = cancelText;
		this.resizeable = resizeable;
		this.callback = callback;
	}
	@NotNull
	@Override
	protected BaseDialog createDialog() {
		return CheckboxMessageDialog.showError(this.title, this.details, this.cancelText, this.resizeable, this.callback);
	}
}
