/*
 * Caches one user name and password per connection and fills them lazily: open, getUserName and
 * getPassword all go through loadCredentials, which returns at once while both are set. A
 * rejection reported through setUserName clears the password and sets askUser, so the next load
 * skips the settings store and shows the login dialog. That dialog runs synchronously on the SWT
 * thread and hands its result back through a three-slot array. Accepted answers are written to the
 * settings and saved. The credential fields change only inside synchronized methods; debug appends
 * to the log file under a lock on the class.
 */
package talvatra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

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
 * The connection to one bug tracker server: its base URL and the credentials for it. The
 * credentials are read from the bug tracker settings (keyed by the base URL); when none are stored,
 * or the server rejected them, the user is asked through the displayer and the answer is stored.
 * Without a displayer nobody can be asked, so the request is aborted. With debug logging on, the
 * connection's events go to its log file.
 */
public abstract class ConnectionBase implements JiraSettings {
    /**
     * Shared by all connections; fail writes warnings here whether or not debug logging is on.
     */
    private static final Logger2 LOG = Loggers.getLogger("sc.bugtracker.connection");

    /**
     * Used both as the key into the stored credentials and as the prefix of every log line.
     */
    private final String baseUrl;
    private final String name;
    private final BugtrackerSettings settings;
    /**
     * Only debug writes it, appending one timestamped line per message and only while debugLogging
     * is true.
     */
    private final File logFile;
    private final boolean debugLogging;
    @Nullable
    private final DialogDisplayer displayer;

    /**
     * Null until loaded or entered; loadCredentials may fill only this from the store so that the
     * dialog can offer it.
     */
    private String userName;
    /**
     * Null until known; setUserName clears it, which forces loadCredentials to fetch credentials
     * again.
     */
    private String password;
    /**
     * Set when the server rejected the credentials, so the stored ones are not used again.
     */
    private boolean askUser;
    /**
     * Reason text of the last rejection, shown in the login dialog and cleared once the user
     * answers.
     */
    @Nullable
    private String rejection;
    /**
     * Last SSL error passed to setSslError, appended to every message fail shows until a later
     * call replaces it, null included.
     */
    private String sslError;

    protected ConnectionBase(@NotNull String baseUrl, @NotNull String name, @NotNull BugtrackerSettings settings, @NotNull File logFile, boolean debugLogging, @Nullable DialogDisplayer displayer) {
        this.baseUrl = baseUrl;
        this.name = name;
        this.settings = settings;
        this.logFile = logFile;
        this.debugLogging = debugLogging;
        this.displayer = displayer;
    }

    @Override
    @NotNull
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    @NotNull
    public BugtrackerSettings getBugtrackerSettings() {
        return this.settings;
    }

    @Override
    @Nullable
    public DialogDisplayer getDisplayer() {
        return this.displayer;
    }

    /**
     * True when the base URL is a well-formed http or https URL.
     */
    public boolean isValid() {
        try {
            final String protocol = new URL(this.baseUrl).getProtocol();
            return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Makes sure there are credentials to talk to the server, asking for them if needed; false when
     * the URL is not valid, the user cancelled, or the stored password can't be unlocked.
     */
    public boolean open() {
        debug("open " + this.baseUrl);
        // Checked before the credentials so that an invalid URL never brings up a login dialog.
        if (!isValid()) {
            fail("The URL '" + this.baseUrl + "' is not valid.", null);
            return false;
        }

        try {
            // Returns at once when credentials are cached; otherwise it may block on the login
            // dialog.
            loadCredentials();
            return true;
        } catch (AbortException e) {
            debug("cancelled");
            return false;
        } catch (ProxyAuthException e) {
            fail("The stored password for " + this.baseUrl + " could not be unlocked.", e);
            return false;
        }
    }

    /**
     * Logs the failure and shows it to the user, if there is a displayer.
     */
    public void fail(@NotNull String message, @Nullable IOException ex) {
        // Example: message "Not found", exception message "timeout" and SSL error "bad cert" give
        // the three texts separated by blank lines.
        final StringBuilder text = new StringBuilder(message);
        if (ex != null && ex.getMessage() != null) {
            text.append("\n\n").append(ex.getMessage());
        }
        // Read once into a local so the null check and the append see the same value.
        final String error = this.sslError;
        if (error != null) {
            text.append("\n\n").append(error);
        }
        LOG.warn(this.baseUrl + ": " + text);
        debug("failed: " + text);
        // Without a displayer the failure only reaches the logs.
        if (this.displayer != null) {
            Dialogs.showMessage(this.name, text.toString(), null, false, this.displayer);
        }
    }

    @Override
    @NotNull
    public synchronized String getUserName() {
        // getUserName declares no checked exception, so a stored password that can't be unlocked
        // is turned into AbortException, the same exception as a cancel.
        try {
            loadCredentials();
        } catch (ProxyAuthException e) {
            throw new AbortException();
        }
        return this.userName;
    }

    @Override
    @NotNull
    public synchronized String getPassword() throws ProxyAuthException {
        // Unlike getUserName, lets ProxyAuthException reach the caller.
        loadCredentials();
        return this.password;
    }

    /**
     * The server rejected the credentials: the password is dropped and both are asked for again,
     * offering the last user name. The HTTP layer passes the reason of the rejection here, e.g.
     * "HTTP response code 401", which is shown with the question.
     */
    @Override
    public synchronized void setUserName(@Nullable String userName) {
        debug("credentials rejected: " + userName);
        // Keeping userName while clearing password gets past the early return in loadCredentials;
        // with askUser set, the load then goes straight to the dialog with the old name filled in.
        this.rejection = userName;
        this.password = null;
        this.askUser = true;
    }

    @Override
    public void setSslError(@Nullable String error) {
        this.sslError = error;
        if (error != null) {
            debug("SSL error: " + error);
        }
    }

    private synchronized void loadCredentials() throws ProxyAuthException {
        // Fast path: when both values are cached there is no store lookup and no dialog.
        if (this.userName != null && this.password != null) {
            return;
        }

        // After a rejection the store is skipped, because it would hand back the same refused
        // credentials.
        if (!this.askUser) {
            final BugtrackerCredentials stored = this.settings.getPassword(this.baseUrl);
            // A stored entry without a user name is treated like no entry at all.
            if (stored != null && stored.getUserName() != null) {
                final MasterPasswordPolicy storedPassword = stored.getPassword();
                // isLocked tells whether a password is known, possibly still sealed in the store;
                // without one only the user name is offered below.
                if (storedPassword.isLocked()) {
                    // canAccess gets a prompt for the master password; failing it aborts with
                    // ProxyAuthException instead of falling back to the login dialog.
                    if (!storedPassword.canAccess(PasswordDialogs.promptFor(this.displayer))) {
                        throw new ProxyAuthException();
                    }
                    this.userName = stored.getUserName();
                    this.password = storedPassword.getPassword();
                    debug("using stored credentials of " + this.userName);
                    return;
                }
                // No usable password is stored, so the stored name is kept for the dialog below to
                // offer.
                this.userName = stored.getUserName();
            }
        }

        final DialogDisplayer dialogDisplayer = this.displayer;
        // Reached whenever the credentials are still incomplete; without a displayer nobody can be
        // asked.
        if (dialogDisplayer == null) {
            throw new AbortException();
        }

        // Slots: 0 is the user name, 1 the password, 2 the Boolean store flag; slot 0 stays null
        // on Cancel or close.
        final Object[] answer = new Object[3];
        // Taken as locals so the dialog shows the name and reason as they are at this point.
        final String offeredName = this.userName;
        final String reason = this.rejection;
        // Blocks until the dialog closes, because askCredentials runs its own event loop; the
        // caller holds this object's lock the whole time.
        SwtThreads.runSync(() -> askCredentials(dialogDisplayer, offeredName, reason, answer));
        // OK with an empty user name still gives a non-null string, so only Cancel or closing the
        // window aborts.
        if (answer[0] == null) {
            throw new AbortException();
        }

        this.userName = (String) answer[0];
        this.password = (String) answer[1];
        // Clearing askUser and rejection lets a later load use the store again and drops the
        // refusal note from later dialogs.
        this.askUser = false;
        this.rejection = null;
        // equals keeps the store flag false when slot 2 is not a true Boolean.
        storeCredentials(this.userName, this.password, Boolean.TRUE.equals(answer[2]), dialogDisplayer);
    }

    /**
     * The user name is always stored and the password is kept for this session; it is saved only
     * when asked for, through the master password.
     */
    private void storeCredentials(@NotNull String user, @NotNull String pass, boolean storePassword, @NotNull DialogDisplayer dialogDisplayer) {
        final BugtrackerCredentials credentials = BugtrackerCredentials.create(this.baseUrl, user, this.settings.getContext());
        final MasterPasswordPolicy storedPassword = credentials.getPassword();
        storedPassword.setPassword(pass);
        this.settings.addPassword(credentials);
        // Not storing the password: the settings are saved at once, with no master password
        // prompt.
        if (!storePassword) {
            saveSettings();
            return;
        }

        // Both outcomes save, run after the master password is given and onCancel after the prompt
        // is refused, so the user name is stored either way.
        storedPassword.runWithPassword(PasswordDialogs.promptFor(dialogDisplayer), new ConfirmationCallback() {
            @Override
            public void run() {
                saveSettings();
            }

            @Override
            public void onCancel() {
                saveSettings();
            }
        });
    }

    /**
     * A failed save is only logged; the credentials already held in memory stay in use.
     */
    private void saveSettings() {
        try {
            this.settings.save();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Runs on the SWT thread; answer gets user name, password and whether to store the password,
     * or stays empty when the dialog is cancelled or closed.
     */
    private void askCredentials(@NotNull DialogDisplayer dialogDisplayer, @Nullable String offeredName, @Nullable String reason, @NotNull Object[] answer) {
        // Without a parent shell the dialog becomes a top-level shell on the handler's display; it
        // is application-modal either way.
        final Shell parent = dialogDisplayer.getShell();
        final Shell shell = parent != null
                ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(SwtThreads.getHandler().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(this.name + " Login");
        shell.setLayout(new GridLayout(2, false));

        final Label info = new Label(shell, SWT.WRAP);
        // Example: the reason "HTTP response code 401" adds a second paragraph that names it; with
        // no reason only the first sentence shows.
        info.setText("Please enter your credentials for " + this.baseUrl + (reason != null ? "\n\nThe server refused the last ones (" + reason + ")." : ""));
        final GridData infoData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        // Gives the label a preferred width so that pack wraps long URLs and reasons instead of
        // widening the dialog.
        infoData.widthHint = 400;
        info.setLayoutData(infoData);

        new Label(shell, SWT.NONE).setText("User name:");
        final Text userText = new Text(shell, SWT.BORDER);
        userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (offeredName != null) {
            userText.setText(offeredName);
        }

        new Label(shell, SWT.NONE).setText("Password:");
        final Text passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Button storeCheckbox = new Button(shell, SWT.CHECK);
        storeCheckbox.setText("Store password");
        storeCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        final Button okButton = new Button(buttons, SWT.PUSH);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Only OK fills the answer, and it fills all three slots before closing.
        okButton.addListener(SWT.Selection, event -> {
            answer[0] = userText.getText();
            answer[1] = passwordText.getText();
            answer[2] = storeCheckbox.getSelection();
            shell.close();
        });
        cancelButton.addListener(SWT.Selection, event -> shell.close());
        // Enter in either text field acts as OK.
        shell.setDefaultButton(okButton);

        shell.pack();
        // After opening, focus goes to the password field when a name is prefilled, and to the
        // user name otherwise.
        shell.open();
        (offeredName != null ? passwordText : userText).setFocus();
        final Display display = shell.getDisplay();
        // Local event loop: keeps dispatching until close disposes the shell, so askCredentials
        // returns only after the user has answered.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    private void debug(@NotNull String message) {
        // Exits early so that no file is opened while debug logging is off.
        if (!this.debugLogging) {
            return;
        }

        // One lock for all instances, so that lines from connections writing at the same time
        // don't interleave.
        synchronized (ConnectionBase.class) {
            // Opens in append mode and closes after each line, so every message is on disk once
            // debug returns; a write failure is only warned about.
            try (PrintWriter writer = new PrintWriter(new FileWriter(this.logFile, true))) {
                writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + this.baseUrl + ": " + message);
            } catch (IOException e) {
                LOG.warn("Could not write " + this.logFile + ": " + e.getMessage());
            }
        }
    }
}
