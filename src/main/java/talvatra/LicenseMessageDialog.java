package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the server's answer to a license request. One button opens the given web page and closes
 * with 2, the other (also Escape) closes with 4 to go back to the wizard.
 */
final class LicenseMessageDialog extends AbstractMessageDialog {
    private final String url;

    LicenseMessageDialog(@NotNull String title, @NotNull String message, @NotNull String url, boolean error, @NotNull DialogDisplayer displayer) {
        super(error ? ERROR : INFO, title, message, null, displayer);
        this.url = url;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
        final Button openButton = addButton(new OpenUrlAction(this, "Open in Browser", url, getTitle(), getDisplayer()), ButtonRole.AFFIRMATION, bar, mnemonics);
        createLabeledButton(DialogMessages.getBack(), 4, ButtonRole.CANCEL, bar, mnemonics);
        return openButton;
    }
}
