/*
 * A confirmation dialog built on AbstractMessageDialog. createButtons lays out the optional
 * checkbox, the affirm button and the cancel button; disposeShell saves the checkbox state before
 * the widgets go; perform later reads that saved state. Every public method that takes a handler
 * stores it and shows the dialog through openWith, and the shown flag keeps the dialog from being
 * shown twice.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks to confirm an action: an affirm button (option 2), a cancel button (option -1) and an
 * optional checkbox whose state is read after closing. The handler given to one of the show
 * methods receives the option once the dialog is closed.
 */
public class TimedConfirmDialog extends AbstractMessageDialog {
    public static final MessageDialogType INFO = AbstractMessageDialog.INFO;

    private final String affirmLabel;
    private final String cancelLabel;
    private final boolean dangerous;
    @Nullable
    private final String checkboxLabel;
    /**
     * Stays null unless createButtons adds it, which happens only with a label and with
     * checkboxVisible still true.
     */
    private Button checkbox;
    private boolean checkboxChecked;
    /**
     * Only createButtons reads this, so setCheckboxVisible has an effect only when called before
     * the dialog is shown.
     */
    private boolean checkboxVisible = true;
    @NotNull
    private DialogOptionHandler handler = DialogOptionHandler.DUMMY;
    /**
     * Set by the first open; after that, calls only replace the handler.
     */
    private boolean shown;

    public TimedConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String affirmLabel, boolean dangerous, @Nullable String checkboxLabel, @NotNull DialogDisplayer displayer) {
        // dangerous picks both the WARNING type here and the dangerous affirmation role in
        // createButtons; otherwise the type is QUESTION and the role is the plain one.
        this(dangerous ? WARNING : QUESTION, title, message, details, affirmLabel, DialogMessages.getCancel(), dangerous, checkboxLabel, displayer);
    }

    /**
     * Takes the title from the parent shell.
     */
    public TimedConfirmDialog(@NotNull Shell parent, @NotNull String message, @Nullable String details, @NotNull String affirmLabel, boolean dangerous, @Nullable String checkboxLabel, @NotNull DialogDisplayer displayer) {
        this(parent.getText(), message, details, affirmLabel, dangerous, checkboxLabel, displayer);
    }

    public TimedConfirmDialog(@NotNull MessageDialogType type, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String affirmLabel, @NotNull String cancelLabel, boolean dangerous, @Nullable String checkboxLabel, @NotNull DialogDisplayer displayer) {
        super(type, title, message, details, displayer);
        this.affirmLabel = affirmLabel;
        this.cancelLabel = cancelLabel;
        this.dangerous = dangerous;
        this.checkboxLabel = checkboxLabel;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
        if (checkboxLabel != null && checkboxVisible) {
            // The checkbox joins the bar before the buttons and gets a mnemonic; the cancel button
            // is created with null, so it gets none.
            mnemonics.addButton(checkbox = bar.addButton(checkboxLabel));
        }
        final Button affirmButton = createLabeledButton(affirmLabel, 2, dangerous ? ButtonRole.AFFIRMATION_DANGEROUS : ButtonRole.AFFIRMATION, bar, mnemonics);
        createLabeledButton(cancelLabel, -1, ButtonRole.CANCEL, bar, null);
        return affirmButton;
    }

    @Override
    protected void disposeShell(int option) {
        // remember the checkbox state before the widget is gone
        if (checkbox != null) {
            // Once super.disposeShell has run, the widget is disposed and its selection can no
            // longer be read.
            checkboxChecked = checkbox.getSelection();
        }
        super.disposeShell(option);
    }

    /**
     * The state of the checkbox; call after the dialog is closed.
     */
    public boolean perform() {
        // Throws when no checkbox was created, for example when checkboxLabel is null or the
        // checkbox was hidden before the dialog was shown.
        if (checkbox == null) {
            throw new BugException("no checkbox defined");
        }
        return checkboxChecked;
    }

    /**
     * Shows the dialog once; the result goes to the handler set last, if any.
     */
    public void open() {
        if (shown) {
            return;
        }
        shown = true;
        // The lambda reads the handler field when the option arrives, not now, so a handler set
        // through openWith after showing still receives the result.
        show(option -> handler.handleOption(option));
    }

    /**
     * Sets the handler that receives the result, and shows the dialog unless it is shown already.
     */
    private void openWith(@NotNull DialogOptionHandler handler) {
        // The handler is set before open on purpose: on the first call the dialog shows with it,
        // and on later calls open returns at once and only the new handler takes effect.
        this.handler = handler;
        open();
    }

    /** Hides the checkbox even when a label was given. */
    public void setCheckboxVisible(boolean visible) {
        checkboxVisible = visible;
    }

    /**
     * Each public method from here on that takes a handler does the same: it sets the handler and
     * shows the dialog if it has not been shown yet.
     */
    public void open(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void perform(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void runIfConfirmed(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setAction(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setAffirmAction(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void openThen(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setCallback(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setListener(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setOkHandler(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setOptionHandler(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setTask(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }

    public void setHandler(@NotNull DialogOptionHandler handler) {
        openWith(handler);
    }
}
