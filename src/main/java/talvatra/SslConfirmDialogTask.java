/*
 * Builds the timed confirmation dialog behind AuthnPrompter.sameValue, passing realm, user and
 * failed straight through, with null in the sixth position and its checkbox hidden.
 * SvnAuthnCallback passes a title as realm and wrapped text as user.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SslConfirmDialogTask extends DialogRunner {
    final String realm;
    final String user;
    final boolean failed;
    final AuthnPrompter prompter;

    SslConfirmDialogTask(AuthnPrompter prompter, String realm, String user, boolean failed) {
        this.prompter = prompter;
        this.realm = realm;
        this.user = user;
        this.failed = failed;
    }

    @Override
    protected @NotNull BaseDialog createDialog() {
        TimedConfirmDialog dialog = new TimedConfirmDialog("SSL Connection", this.realm, this.user, "Confirm", this.failed, null, this.prompter.sshContext);
        dialog.setCheckboxVisible(false);

        return dialog;
    }
}
