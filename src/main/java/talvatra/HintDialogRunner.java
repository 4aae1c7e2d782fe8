/*
 * Blocking runner behind Dialogs.askWithHint that opens a warning-style CheckboxMessageDialog with
 * an optional checkbox label. When the dialog answers, handleOption records the option and writes
 * the checkbox result into the caller's one-element array.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class HintDialogRunner extends DialogRunner {
	/**
	 * The most recently created dialog, read by handleOption for the checkbox state.
	 */
	private CheckboxMessageDialog checkboxDialog;
    final String title;
    final String text;
    final String hintText;
    final boolean resizeable;
    final DialogDisplayer callback;
	final String checkboxText;
    final boolean[] checkedResult;
	HintDialogRunner( final String title, final String text, final String hintText, final boolean resizeable, final DialogDisplayer callback, final String checkboxText, final boolean[] checkedResult ) {
		this.title = title;
		this.text = text;
		this.hintText = hintText;
		this.resizeable = resizeable;
		this.callback = callback;
		this.checkboxText = checkboxText;
		this.checkedResult = checkedResult;
	}
	@NotNull
	@Override
	protected BaseDialog createDialog() {
		checkboxDialog = CheckboxMessageDialog.showWarning(this.title, this.text, this.hintText, this.resizeable, this.callback);
		if (this.checkboxText != null) {
			checkboxDialog.setCheckboxText(this.checkboxText);
		}
		final CheckboxMessageDialog dialog = checkboxDialog;
		return dialog;
	}
	@Override
	public void handleOption( final int option ) {
		super.handleOption(option);
		// False when no checkbox text was given or no dialog was created; otherwise the dialog's
		// perform() result.
		this.checkedResult[0] = (this.checkboxText != null && checkboxDialog != null && checkboxDialog.perform());
	}
}
