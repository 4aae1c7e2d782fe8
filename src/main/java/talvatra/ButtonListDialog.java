/*
 * Message dialog whose buttons come from a caller-supplied list of labels, each shown as an
 * affirmation button, followed by one cancel button that uses the shared cancel label. The default
 * button is picked by its position in that list, or by -1 for cancel, and createButtons returns
 * it.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Button;

public final class ButtonListDialog extends AbstractMessageDialog {

	/**
	 * Raw list that createButtons reads as strings; the buttons appear in list order.
	 */
	private final List buttonLabels;
	private final String cancelLabel;
	private final int defaultIndex;

	/**
	 * Factory that takes the cancel label from DialogMessages. Only type and displayer are
	 * null-checked here; header, message, detail and buttons pass through unchecked.
	 */
	public static BaseDialog create(final MessageDialogType type, final String header, final String message, final String detail, final List buttons, final int defaultIndex, final DialogDisplayer displayer) {
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		final ButtonListDialog buttonListDialog = new ButtonListDialog(type, header, message, detail, buttons, DialogMessages.getCancel(), defaultIndex, displayer);
		if (buttonListDialog == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return buttonListDialog;
	}

	private ButtonListDialog(final MessageDialogType type, final String header, final String message, final String detail, final List buttonLabels, final String cancelLabel, final int defaultIndex, final DialogDisplayer displayer) {
		super(type, header, message, detail, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		this.buttonLabels = buttonLabels;
		this.cancelLabel = cancelLabel;
		this.defaultIndex = defaultIndex;
	}

	/**
	 * Creates one affirmation button per label, using its list position as the index, then the
	 * cancel button with index -1 and no mnemonic builder. Example: labels Save and Discard with
	 * defaultIndex 1 return the Discard button. A defaultIndex that is neither -1 nor a list
	 * position returns null.
	 */
	@Override
	protected Button createButtons(final ButtonBar buttonBar, final MnemonicBuilder context) {
		if (buttonBar == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Button button = null;
		int n = 0;
		final Iterator<String> iterator = (Iterator<String>)this.buttonLabels.iterator();
		while (iterator.hasNext()) {
			final Button labeledButton = this.createLabeledButton(iterator.next(), n, ButtonRole.AFFIRMATION, buttonBar, context);
			if (n == this.defaultIndex) {
				button = labeledButton;
			}
			++n;
		}
		final Button labeledButton2 = this.createLabeledButton(this.cancelLabel, -1, ButtonRole.CANCEL, buttonBar, null);
		// a default index of -1 makes the cancel button the default
		if (this.defaultIndex == -1) {
			button = labeledButton2;
		}
		return button;
	}
}
