/*
 * On execute, passes store.onChanged a dialog from PasswordDialogs and a callback. When the
 * callback runs, it shows a modal dialog on the SWT thread, then changes the store's password and
 * saves the store on the thread that ran the callback. The dialog offers two radio choices, a
 * password typed twice or none, and enables OK only for a valid choice. Security and I/O failures
 * are logged, not shown.
 */
package talvatra;

import java.io.IOException;
import java.security.GeneralSecurityException;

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
 * Changes or removes the master password of the password store. A store with a master password
 * asks for the current one first; the new one is typed twice, or the user chooses to use none.
 */
final class MasterPasswordAction extends Action2 {
    /**
     * Width hint in pixels for the description and warning labels, so long text wraps instead of
     * widening the dialog.
     */
    private static final int WRAP_WIDTH = 400;

    private final PasswordStore store;
    private final DialogDisplayer displayer;

    MasterPasswordAction(@NotNull PasswordStore store, @NotNull DialogDisplayer displayer) {
        super(PasswordTexts.getChangeMasterPasswordLabel());
        this.store = store;
        this.displayer = displayer;
    }

    @Override
    protected void execute() {
        // The dialog and the change happen inside the callback, not in execute itself.
        store.onChanged(PasswordDialogs.create(displayer), true, new ConfirmationCallback() {
            @Override
            public void run() {
                // One-element arrays let the lambda run on the SWT thread hand the password and
                // the confirmation back; they are read after runSync returns.
                final String[] password = new String[1];
                final boolean[] confirmed = new boolean[1];
                SwtThreads.runSync(() -> confirmed[0] = askNewPassword(password));
                // Cancel or closing the window leaves the store untouched.
                if (!confirmed[0]) {
                    return;
                }
                try {
                    // A null password[0] stands for choosing no master password and is passed on
                    // as it is.
                    store.changePassword(password[0]);
                    store.save(null);
                }
                catch (GeneralSecurityException | IOException e) {
                    // Either failure is only logged; this code shows the user no message.
                    Log2.logException(e);
                }
            }
        });
    }

    /**
     * Runs on the SWT thread; returns false when the dialog is cancelled or closed. On OK,
     * password[0] is the new master password, or null for none.
     */
    private boolean askNewPassword(@NotNull String[] password) {
        // Without a parent shell the dialog opens on the handler's display, still application
        // modal.
        final Shell parent = displayer.getShell();
        final Shell shell = parent != null
                ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(SwtThreads.getHandler().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(PasswordTexts.getChangeMasterPasswordTitle());
        // Two columns: labels on the left and fields on the right; radio buttons, wrapped labels
        // and the button row span both.
        shell.setLayout(new GridLayout(2, false));

        addWrappedLabel(shell, PasswordTexts.getChangeMasterPasswordDescription());

        final Button useButton = new Button(shell, SWT.RADIO);
        useButton.setText(PasswordTexts.getUseMasterPasswordLabel());
        useButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Label passwordLabel = new Label(shell, SWT.NONE);
        passwordLabel.setText(PasswordTexts.getMasterPasswordLabel() + ":");
        final Text passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Label retypeLabel = new Label(shell, SWT.NONE);
        retypeLabel.setText(PasswordTexts.getRetypeAgainLabel() + ":");
        final Text retypeText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        retypeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Button noneButton = new Button(shell, SWT.RADIO);
        noneButton.setText(PasswordTexts.getNoMasterPasswordLabel());
        noneButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        addWrappedLabel(shell, PasswordTexts.getNoMasterPasswordWarning(store.getFile()));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        final Button okButton = new Button(buttons, SWT.PUSH);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // The radio buttons start from the store's state: "use" when a password is set, "none"
        // otherwise.
        final boolean usePassword = store.isPasswordSet();
        useButton.setSelection(usePassword);
        noneButton.setSelection(!usePassword);

        // OK needs either "none" or a non-empty password typed the same way twice.
        final Runnable update = () -> {
            final boolean use = useButton.getSelection();
            passwordText.setEnabled(use);
            retypeText.setEnabled(use);
            // Example: "abc" and "abd" keep OK disabled and "abc" typed twice enables it; with
            // "none" selected OK is enabled whatever the disabled fields hold.
            okButton.setEnabled(!use || (!passwordText.getText().isEmpty() && passwordText.getText().equals(retypeText.getText())));
        };
        useButton.addListener(SWT.Selection, event -> update.run());
        noneButton.addListener(SWT.Selection, event -> update.run());
        passwordText.addListener(SWT.Modify, event -> update.run());
        retypeText.addListener(SWT.Modify, event -> update.run());
        // Run once before opening, so the enabled states match the initial selection.
        update.run();

        final boolean[] result = new boolean[1];
        okButton.addListener(SWT.Selection, event -> {
            // Read before close, which by default disposes the shell and its fields; with "none"
            // selected the password is null.
            password[0] = useButton.getSelection() ? passwordText.getText() : null;
            result[0] = true;
            shell.close();
        });
        // Cancel leaves result false, and so does closing the window with its close box.
        cancelButton.addListener(SWT.Selection, event -> shell.close());
        shell.setDefaultButton(okButton);

        shell.pack();
        shell.open();
        final Display display = shell.getDisplay();
        // Local event loop: the method blocks here until OK, Cancel or the close box disposes the
        // shell, then returns the result.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }

    /**
     * Adds a label that spans both grid columns and wraps at WRAP_WIDTH; null text is shown as
     * empty.
     */
    private static void addWrappedLabel(@NotNull Composite parent, @Nullable String text) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text != null ? text : "");
        final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        data.widthHint = WRAP_WIDTH;
        label.setLayoutData(data);
    }
}
