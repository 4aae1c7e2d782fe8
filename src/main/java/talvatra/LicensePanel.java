/*
 * Builds the licence information dialog: the constructor composes the message text from the
 * licence and build before the base dialog is made. createButtons then adds the agreement link,
 * the settings-directory button when revealing is available, and the close button. The static
 * helpers assemble the message one labelled line at a time, skipping values the licence lacks.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the licence the program runs with: its edition, the licensee, the dates it is bound to and
 * the running build. One button opens the licence agreement, one reveals the settings directory
 * that holds the licence file; the panel only shows the licence and changes none. It closes with 2,
 * or -1 when cancelled.
 */
final class LicensePanel extends AbstractMessageDialog {
    @NotNull
    private final AppPaths appPaths;
    @NotNull
    private final Callbacks callbacks;

    LicensePanel(@NotNull License license, @NotNull AppPaths appPaths, @NotNull Callbacks callbacks,
                 @NotNull WorkspaceContext connection, @NotNull DialogDisplayer displayer) {
        // A licence with a demo date shows a warning icon; every other licence shows an info icon.
        super(license.hasDemoUntil() ? WARNING : INFO, LicenseWizardStrings.getLicenseTitle(), LicenseTitles.describe(license),
              describe(license, connection.getBuild()), displayer);
        this.appPaths = appPaths;
        this.callbacks = callbacks;
    }

    @NotNull
    @Override
    protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
        addButton(new BrowseUrlAction(DialogMessages.withEllipsis("License Agreement"), LicenseAgreementAction.getLicenseUrl(appPaths), getTitle(), getDisplayer()),
                  ButtonRole.OTHER, bar, mnemonics);
        // The failure dialog names the revealer's description, so the text tells the user where
        // the reveal was attempted.
        final FileRevealer revealer = new FileRevealer(callbacks) {
            @Override
            protected void onFailure(@NotNull IOException e, @NotNull File directory) {
                Dialogs.showDialog(getTitle(), "Could not reveal the settings directory in the " + getDescription() + ".", "Please open it manually.", false, getDisplayer());
            }
        };
        // The reveal button is added only when revealing works, so the dialog never offers an
        // action that cannot succeed.
        if (revealer.isAvailable()) {
            addButton(new RevealSettingsAction(revealer, appPaths.getSettingsDir().getAbsoluteFile()), ButtonRole.OTHER, bar, mnemonics);
        }
        // Close returns 2, acts as the cancel role and becomes the default button. It is returned
        // as the dialog's main button.
        final Button close = createLabeledButton(DialogMessages.getClose(), 2, ButtonRole.CANCEL, bar, mnemonics);
        setDefaultButton(close);
        return close;
    }

    /**
     * One line for each value the licence has: the licensee, the email address and the dates, then
     * the running build.
     */
    @NotNull
    private static String describe(@NotNull License license, @NotNull AppInfo build) {
        // The lines appear in a fixed order. For example, name "x", no email, no dates and version
        // "1.0" give "Licensed to: x\nVersion: 1.0".
        final StringBuilder text = new StringBuilder();
        appendLine(text, "Licensed to", license.getName());
        appendLine(text, "Email", license.getEmail());
        appendDate(text, "Demo until", license.getDemoUntil());
        appendDate(text, "Valid until", license.getValidUntil());
        appendDate(text, "Free updates until", license.getFreeUpdatesUntil());
        appendDate(text, "Support until", license.getSupportUntil());
        appendLine(text, "Version", build.getFullVersion());
        return text.toString();
    }

    /**
     * Skips a null date, so an unbounded licence shows no line for it.
     */
    private static void appendDate(@NotNull StringBuilder text, @NotNull String label, Date date) {
        if (date != null) {
            appendLine(text, label, LicenseLocator.dateFormat.format(date));
        }
    }

    private static void appendLine(@NotNull StringBuilder text, @NotNull String label, String value) {
        // Null and empty values produce no line at all, not a line with only a label.
        if (value == null || value.isEmpty()) {
            return;
        }
        // Adds the newline before every line except the first, so the text has no leading or
        // trailing newline.
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(label).append(": ").append(value);
    }

    /**
     * Reveals the settings directory, where the licence file is kept.
     */
    private static final class RevealSettingsAction extends Action2 {
        @NotNull
        private final FileRevealer revealer;
        @NotNull
        private final File directory;

        RevealSettingsAction(@NotNull FileRevealer revealer, @NotNull File directory) {
            super("Reveal Settings Directory");
            this.revealer = revealer;
            this.directory = directory;
        }

        @Override
        protected void perform() {
            revealer.reveal(directory);
        }
    }
}
