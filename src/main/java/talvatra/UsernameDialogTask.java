/*
 * Builds the UsernameDialog for AuthnPrompter.normalize, naming the realm and showing it through
 * the prompter's sshContext; createDialog only delegates to createUsernameDialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UsernameDialogTask extends DialogRunner {
    final String realm;
    final AuthnPrompter prompter;

    UsernameDialogTask(AuthnPrompter prompter, String realm) {
        this.prompter = prompter;
        this.realm = realm;
    }

    protected @NotNull UsernameDialog createUsernameDialog() {
        UsernameDialog dialog = new UsernameDialog(this.realm, this.prompter.sshContext);

        return dialog;
    }

    @Override
    protected @NotNull BaseDialog createDialog() {
        UsernameDialog dialog = this.createUsernameDialog();

        return dialog;
    }
}
