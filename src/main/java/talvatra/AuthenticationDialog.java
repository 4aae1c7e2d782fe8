/*
 * Builds a credentials panel filled from a repository profile. On OK the entered user name goes
 * into the profile at once, while the password goes through CredentialsPanel.provideCredentials,
 * which calls back when done. Only that callback sets the result and closes the dialog, so perform
 * returns null until then, and also after a cancel.
 */
package talvatra;

import java.util.Set;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the user name and password of a repository profile. Confirming writes both into the
 * profile; a password that is to be saved first needs the master password.
 */
final class AuthenticationDialog extends ValidatedDialog {
    private final RepositoryProfile profile;
    /**
     * Created in createContent; focusFirstControl and performOk rely on that having run first.
     */
    private CredentialsPanel credentials;
    @Nullable
    private AuthnResult result;

    /**
     * The message is the whole text shown above the inputs.
     */
    AuthenticationDialog(@NotNull RepositoryProfile profile, @NotNull String message, @NotNull SvnPresenter presenter,
                         @NotNull DialogDisplayer displayer) {
        super(2160, "Authentication required", message, displayer);
        this.profile = profile;
        setTitle("Authentication");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        credentials = new CredentialsPanel(null, getDisplayer());
        final Control control = credentials.createControl(new ControlGroupList(), panel);
        // A profile without a user name yet offers the one it was asked for, e.g. an svn+ssh URL's.
        final Set realmUsers = profile.getRealmUsers();
        // When the profile has no user name and exactly one realm user is known, that user is
        // offered, an empty name becoming null; otherwise the profile's own name, possibly null,
        // is used. With realm users {"svnuser"} and no profile name, "svnuser" is shown.
        final String userName = profile.getUsername() != null || realmUsers.size() != 1 ? profile.getUsername() : StringUtils.emptyToNull((String) realmUsers.iterator().next());
        credentials.restoreCredentials(userName, profile.getPassword());
        credentials.acceptVisitor(getHandler());
        final FormBuilder form = FormBuilder.create(panel);
        form.addFillColumn();
        form.add(control, form.addRow(), 0);
        return panel;
    }

    @Override
    protected void focusFirstControl() {
        credentials.focusFirstEmpty();
    }

    /**
     * Takes over the user name and the password; the dialog closes once the password is stored.
     */
    @Override
    protected void performOk() {
        final String userName = credentials.getUserName();
        // The user name is written to the profile before the password step, so it is kept even if
        // the callback never runs.
        profile.setUsername(userName);
        credentials.provideCredentials(profile.getPassword(), new SimpleCallback() {
            @Override
            public void run() {
                // Reads the password back from the profile after provideCredentials, so the result
                // holds whatever that call left there.
                result = new AuthnResult(userName, profile.getPassword());
                AuthenticationDialog.super.performOk();
            }
        });
    }

    /**
     * The user name and password policy entered, or null when the dialog was cancelled.
     */
    @Nullable
    public AuthnResult perform() {
        return result;
    }
}
