/*
 * Single-button message dialog of the warning, info or error kind that can also show a checkbox
 * and report its final state. A factory logs the dialog and builds it. The caller may then set the
 * button and checkbox texts, which take effect only if set before createButtons runs.
 * createButtons adds the checkbox only when a checkbox text is set, disposeShell copies its
 * selection before the widgets go, and perform returns that copy after the dialog closes.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;

public final class CheckboxMessageDialog extends AbstractMessageDialog {

	/**
	 * Label of the single button; the constructor sets it to the OK text.
	 */
	private String buttonText;
	private String checkboxText;
	/**
	 * Selection captured in disposeShell; it stays false if the checkbox never existed.
	 */
	private boolean checkboxChecked;
	private Button checkbox;

	/**
	 * The three factories differ only in the dialog type and the tag in the log line. Title,
	 * message and displayer must not be null; detail may be.
	 */
	public static CheckboxMessageDialog showWarning(final String title, final String message, final String detail, final boolean allowScreenshot, final DialogDisplayer displayer) {
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		Loggers.getLogger("q.dialog").info("Show (warn): " + title + " - " + message + " - " + detail);
		final CheckboxMessageDialog checkboxMessageDialog = new CheckboxMessageDialog(WARNING, title, message, detail, allowScreenshot, displayer);
		if (checkboxMessageDialog == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return checkboxMessageDialog;
	}

	public static CheckboxMessageDialog showInfo(final String title, final String message, final String detail, final boolean allowScreenshot, final DialogDisplayer displayer) {
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		Loggers.getLogger("q.dialog").info("Show: " + title + " - " + message + " - " + detail);
		final CheckboxMessageDialog checkboxMessageDialog = new CheckboxMessageDialog(INFO, title, message, detail, allowScreenshot, displayer);
		if (checkboxMessageDialog == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return checkboxMessageDialog;
	}

	public static CheckboxMessageDialog showError(final String title, final String message, final String detail, final boolean allowScreenshot, final DialogDisplayer displayer) {
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		Loggers.getLogger("q.dialog").info("Show (error): " + title + " - " + message + " - " + detail);
		final CheckboxMessageDialog checkboxMessageDialog = new CheckboxMessageDialog(ERROR, title, message, detail, allowScreenshot, displayer);
		if (checkboxMessageDialog == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return checkboxMessageDialog;
	}

	private CheckboxMessageDialog(final MessageDialogType type, final String title, final String header, final String message, final boolean allowScreenshot, final DialogDisplayer displayer) {
		// Style bits are a fixed 0x860 base, plus 16 in non-release builds and 65536 when
		// screenshots are allowed. The null checks below run only after the superclass constructor
		// has already received the arguments.
		super(0x860 | (Debug.isRelease() ? 0 : 16) | (allowScreenshot ? 65536 : 0), type, title, header, message, displayer);
		this.buttonText = DialogMessages.getOk();
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (title == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (header == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
	}

	@Override
	protected Button createButtons(final ButtonBar context, final MnemonicBuilder context2) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context2 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// The checkbox is registered with the mnemonic builder, while the button below is given
		// none.
		if (this.checkboxText != null) {
			context2.addButton(this.checkbox = context.addButton(this.checkboxText));
		}
		// The dialog's single labeled button takes the CANCEL role with index 2, and it is the
		// Button returned from createButtons.
		return this.createLabeledButton(this.buttonText, 2, ButtonRole.CANCEL, context, null);
	}

	@Override
	protected void disposeShell(final int n) {
		// remember the checkbox state before the widget is gone
		if (this.checkbox != null) {
			this.checkboxChecked = this.checkbox.getSelection();
		}
		super.disposeShell(n);
	}

	public void setButtonText(final String buttonText) {
		if (buttonText == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.buttonText = buttonText;
	}

	public void setCheckboxText(final String checkboxText) {
		if (checkboxText == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.checkboxText = checkboxText;
	}

	/**
	 * Throws BugException when no checkbox was created, that is, when setCheckboxText was not
	 * called before the buttons were built. Otherwise it returns the state saved at dispose, so
	 * call it after the dialog closes.
	 */
	public boolean perform() {
		if (this.checkbox == null) {
			throw new BugException("no checkbox defined");
		}
		return this.checkboxChecked;
	}
}
