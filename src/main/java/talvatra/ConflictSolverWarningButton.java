/*
 * Message dialog whose buttons are a link action that opens a URL, an optional affirmation button
 * and a cancel button. The two factories differ only in passing the INFO or WARNING type.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public final class ConflictSolverWarningButton extends AbstractMessageDialog {

	public static ConflictSolverWarningButton createPrimary(String title, String message, String encoding, String actionName, String actionUrl, boolean addDontShowAgain, DialogDisplayer parent) {
		return new ConflictSolverWarningButton(INFO, title, message, encoding, actionUrl, actionName, addDontShowAgain, parent);
	}

	public static ConflictSolverWarningButton createSecondary(String title, String message, String encoding, String actionName, String actionUrl, boolean addDontShowAgain, DialogDisplayer parent) {
		return new ConflictSolverWarningButton(WARNING, title, message, encoding, actionUrl, actionName, addDontShowAgain, parent);
	}

	private final BrowseUrlAction messageView;
	private String affirmationText;
	private String cancelText = DialogMessages.getClose();

	private ConflictSolverWarningButton(@NotNull MessageDialogType type, @NotNull String title, @NotNull String message, String encoding, @NotNull String actionUrl, @NotNull String actionName, boolean addDontShowAgain, @NotNull DialogDisplayer parent) {
		// The style flags combine a fixed base, one extra bit outside release builds, and another
		// bit when a don't-show-again option is requested.
		super(0x860 | (Debug.isRelease() ? 0 : 16) | (addDontShowAgain ? 65536 : 0), type, title, message, encoding, parent);
		messageView = new BrowseUrlAction(actionName, actionUrl, title, parent);
	}

	/**
	 * The link button is added first with role OTHER and is the button returned. The affirmation
	 * button, with id 2, appears only when affirmationText is non-null. Cancel uses id -1 and no
	 * mnemonic.
	 */
	@Override
	protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull MnemonicBuilder mnemonicBuilder) {
		Button viewChangesButton = addButton(messageView, ButtonRole.OTHER, buttonBar, mnemonicBuilder);
		if (affirmationText != null) {
			createLabeledButton(affirmationText, 2, ButtonRole.AFFIRMATION, buttonBar, mnemonicBuilder);
		}
		createLabeledButton(cancelText, -1, ButtonRole.CANCEL, buttonBar, null);
		return viewChangesButton;
	}

	/**
	 * The text is read only when createButtons runs, so it must be set before the buttons are
	 * built to change the label.
	 */
	public void setCancelText(@NotNull String text) {
		cancelText = text;
	}
}
