/*
 * Builds the AuthenticationDialog used by AuthnPrompter.resolveWith for one RepositoryProfile,
 * handing it the prompter's support and sshContext.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UserPasswordDialogTask extends DialogRunner {

    final RepositoryProfile profile;
    /**
     * Receives the message argument of resolveWith.
     */
    final String realm;
    final AuthnPrompter prompter;

    UserPasswordDialogTask(AuthnPrompter prompter, RepositoryProfile profile, String realm) {
        this.prompter = prompter;
        this.profile = profile;
        this.realm = realm;
    }

    protected @NotNull AuthenticationDialog createPasswordDialog() {
        AuthenticationDialog dialog = new AuthenticationDialog(this.profile, this.realm, this.prompter.support, this.prompter.sshContext);

        return dialog;
    }

    @Override
    protected @NotNull BaseDialog createDialog() {
        // createDialog only delegates, so the AuthenticationDialog is built in one place.
        AuthenticationDialog dialog = this.createPasswordDialog();

        return dialog;
    }
}
