/*
 * Turns the authentication requests of SvnAuthnCallback into dialogs shown through sshContext.
 * Each dialog is run by a DialogRunner subclass that receives this prompter, so it can reach
 * support and sshContext. Without an sshContext, the dialog methods show nothing: they return
 * false or null, or throw CancelledException. The password path instead asks the
 * MasterPasswordPolicy whether it can change, using the prompt from support, and cancels through
 * support.refresh when it cannot.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthnPrompter implements ValueConverter {
    final @NotNull SvnPresenter support;
    final @Nullable DialogDisplayer sshContext;

    public AuthnPrompter(@NotNull SvnPresenter support, @Nullable DialogDisplayer sshContext) {
        this.support = support;
        this.sshContext = sshContext;
    }

    @Override
    public @NotNull String toText(@NotNull MasterPasswordPolicy store) throws CancelledException {
        // refresh runs before the throw, so later load calls through the same AuthnContext return
        // null.
        if (!store.canChange(this.support.load(this.sshContext))) {
            this.support.refresh();
            throw new CancelledException("Authentication cancelled");
        } else {
            String password = store.getPassword();

            return password;
        }
    }

    @Override
    public @NotNull AuthnResult resolveWith(@NotNull RepositoryProfile model, @NotNull String message) throws CancelledException {
        // Only a non-null dialog result is returned; no display, no dialog and a null result from
        // perform all end in the same CancelledException.
        if (this.sshContext != null) {
            UserPasswordDialogTask passwordTask = new UserPasswordDialogTask(this, model, message);
            AuthenticationDialog dialog = (AuthenticationDialog) passwordTask.getDialog();
            if (dialog != null) {
                AuthnResult result = dialog.perform();
                if (result != null) {
                    return result;
                }
            }
        }

        throw new CancelledException("Authentication cancelled");
    }

    @Override
    public boolean sameValue(@NotNull String realm, @NotNull String user, boolean failed) {
        if (this.sshContext == null) {
            return false;
        } else {
            SslConfirmDialogTask sslConfirmDialogTask = new SslConfirmDialogTask(this, realm, user, failed);
            return sslConfirmDialogTask.isConfirmed();
        }
    }

    @Override
    public @Nullable AuthnResult resolveKey(@NotNull CertState clientCert) {
        if (this.sshContext == null) {
            return null;
        } else {
            ClientCertDialogTask certDialogTask = new ClientCertDialogTask(this, clientCert);
            ClientCertDialog dialog = (ClientCertDialog) certDialogTask.getDialog();
            if (dialog == null) {
                return null;
            } else {
                // The chosen file and passphrase are written into clientCert before returning, so
                // the caller can read them back from the CertState rather than from the result.
                File path = dialog.getPath();
                clientCert.setClientCertificate(path);
                String passphrase = dialog.getPassphrase();
                clientCert.getClientCertificatePassword().setPassword(passphrase);
                clientCert.getClientCertificatePassword().canAccess(PasswordDialogs.promptFor(this.sshContext));
                return new AuthnResult(path, passphrase);
            }
        }
    }

    @Override
    public String normalize(@NotNull String realm) {
        if (this.sshContext == null) {
            return null;
        } else {
            UsernameDialogTask usernameDialogTask = new UsernameDialogTask(this, realm);
            UsernameDialog dialog = (UsernameDialog) usernameDialogTask.getDialog();
            if (dialog == null) {
                return null;
            }

            String username = dialog.getPath();
            return username;
        }
    }
}
