/*
 * Builds the client certificate dialog for AuthnPrompter.resolveKey, naming the certificate's
 * realm and showing it through the prompter's sshContext.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ClientCertDialogTask extends DialogRunner {
    final CertState clientCert;
    final AuthnPrompter prompter;

    ClientCertDialogTask(AuthnPrompter prompter, CertState clientCert) {
        this.prompter = prompter;
        this.clientCert = clientCert;
    }

    protected @NotNull ClientCertDialog createCertDialog() {
        ClientCertDialog dialog = new ClientCertDialog(this.clientCert.getRealm(), this.prompter.sshContext);

        return dialog;
    }

    @Override
    protected @NotNull BaseDialog createDialog() {
        // createDialog only delegates, so the concrete dialog type is built in createCertDialog.
        ClientCertDialog dialog = this.createCertDialog();

        return dialog;
    }
}
