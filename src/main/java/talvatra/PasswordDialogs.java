/*
 * Implements the master-password prompt with an SWT dialog. showUnlock blocks the calling thread
 * while askPassword builds and runs a modal shell on the SWT thread, then calls consume with the
 * typed text, or cancel. An optional hint, shared by all instances through a static field, is
 * shown under the info text. The dialog is a two-column grid: the password row sits in the middle,
 * and the wrapped labels and the buttons span both columns.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The master-password dialogs, shown over the displayer's shell. The dialog runs on the SWT
 * thread; the callback is called on the thread that asked, after the dialog has closed.
 */
public final class PasswordDialogs implements PasswordPrompt {
    /**
     * Width hint in pixels that makes wrapped labels break into lines instead of widening the
     * dialog when it is packed.
     */
    private static final int WRAP_WIDTH = 400;

    /**
     * Shown in every master-password dialog once set, e.g. a warning about old password files.
     */
    private static volatile String dialogHint;

    private final DialogDisplayer displayer;

    private PasswordDialogs(@NotNull DialogDisplayer displayer) {
        this.displayer = displayer;
    }

    @NotNull
    public static PasswordDialogs create(@NotNull DialogDisplayer displayer) {
        return new PasswordDialogs(displayer);
    }

    /**
     * Without a displayer there is nobody to ask, so there is no prompt: a locked store then stays
     * locked.
     */
    @Nullable
    public static PasswordPrompt promptFor(@Nullable DialogDisplayer displayer) {
        return displayer != null ? create(displayer) : null;
    }

    public static void setDialogHint(@Nullable String hint) {
        dialogHint = hint;
    }

    @Override
    public void showUnlock(@NotNull PasswordStore store, @NotNull CancellableConsumer callback) {
        // A one-element array carries the result out of the lambda, which cannot assign to a local
        // variable.
        final String[] password = new String[1];
        SwtThreads.runSync(() -> password[0] = askPassword());
        // The callback runs on the calling thread after runSync has returned. An OK with an empty
        // field still counts as a password, not a cancel.
        if (password[0] != null) {
            callback.consume(password[0]);
        }
        else {
            callback.cancel();
        }
    }

    /**
     * Runs on the SWT thread; returns null when the dialog is cancelled or closed.
     */
    @Nullable
    private String askPassword() {
        final Shell parent = displayer.getShell();
        // Without a parent shell the dialog opens on the display directly; it is application-modal
        // either way.
        final Shell shell = parent != null
                ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(SwtThreads.getHandler().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(PasswordTexts.getMasterPasswordTitle());
        shell.setLayout(new GridLayout(2, false));

        addWrappedLabel(shell, PasswordTexts.getMasterPasswordInfo());
        // The hint is read once, so the null check and the label use the same value even if
        // another thread changes it.
        final String hint = dialogHint;
        if (hint != null) {
            addWrappedLabel(shell, hint);
        }

        final Label label = new Label(shell, SWT.NONE);
        label.setText(PasswordTexts.getMasterPasswordLabel() + ":");
        final Text passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        final Button okButton = new Button(buttons, SWT.PUSH);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final String[] result = new String[1];
        // Only OK stores the text; Cancel and closing the window leave result null.
        okButton.addListener(SWT.Selection, event -> {
            result[0] = passwordText.getText();
            shell.close();
        });
        cancelButton.addListener(SWT.Selection, event -> shell.close());
        // Enter in the password field presses OK.
        shell.setDefaultButton(okButton);

        shell.pack();
        shell.open();
        passwordText.setFocus();
        final Display display = shell.getDisplay();
        // A nested event loop keeps this call, and with it the runSync caller, waiting until the
        // shell is disposed by a button or by closing the window.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }

    private static void addWrappedLabel(@NotNull Composite parent, @NotNull String text) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        data.widthHint = WRAP_WIDTH;
        label.setLayoutData(data);
    }
}
