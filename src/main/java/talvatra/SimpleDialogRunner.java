/*
 * Blocking runner behind Dialogs.confirm: each open builds a TimedConfirmDialog from the stored
 * texts, resize flag and displayer, with null as its sixth argument. DialogRunner.isConfirmed then
 * checks the answer for option 2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SimpleDialogRunner extends DialogRunner {
    final String title;
    final String details;
    final String cancelText;
    final String rememberText;
    final boolean resizeable;
    final DialogDisplayer callback;
	SimpleDialogRunner( final String title, final String details, final String cancelText, final String rememberText, final boolean resizeable, final DialogDisplayer callback ) {
		this.title = title;
		this.details = details;
		this.cancelText = cancelText;
		this.rememberText = rememberText;
		this.resizeable = resizeable;
		this.callback = callback;
	}
	@NotNull
	@Override
	protected BaseDialog createDialog() {
		return new TimedConfirmDialog(this.title, this.details, this.cancelText, this.rememberText, this.resizeable, null, this.callback);
	}
}
