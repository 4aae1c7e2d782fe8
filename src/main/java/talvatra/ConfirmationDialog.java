/*
 * Question dialog with two labelled choices and a cancel button, reporting option 8 for the affirm
 * button, 4 for the alternative and -1 for cancel. The dangerous flag switches the icon type to
 * WARNING and the alternative's role to AFFIRMATION_DANGEROUS.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfirmationDialog extends AbstractMessageDialog {
	private final String affirmLabel;
	private final String alternativeLabel;
	private final boolean affirmIsDefault;
	private final boolean dangerous;

	public ConfirmationDialog(String title, String message, @Nullable String details, String affirmLabel, String alternativeLabel, boolean affirmIsDefault, boolean dangerous, @NotNull DialogDisplayer displayer) {
		super(dangerous ? WARNING : QUESTION, title, message, details, displayer);
		this.affirmLabel = affirmLabel;
		this.alternativeLabel = alternativeLabel;
		this.affirmIsDefault = affirmIsDefault;
		this.dangerous = dangerous;
	}


	@Override
	protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
		Button affirmButton = createLabeledButton(affirmLabel, 8, ButtonRole.AFFIRMATION, bar, mnemonics);
		Button alternativeButton = createLabeledButton(alternativeLabel, 4, dangerous ? ButtonRole.AFFIRMATION_DANGEROUS : ButtonRole.AFFIRMATION, bar, mnemonics);
		// Cancel gets no mnemonic, since null is passed instead of the builder.
		createLabeledButton(DialogMessages.getCancel(), -1, ButtonRole.CANCEL, bar, null);
		// Only one of the two choices can be default; the cancel button never is.
		return affirmIsDefault ? affirmButton : alternativeButton;
	}
}
