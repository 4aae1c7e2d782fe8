/*
 * Carries the host, challenge name, stored server settings and the server's offered login methods
 * into an SshAuthenticationPanel for SshConnector's credential prompt. SshConnector constructs it
 * and calls getDialog, which the DialogRunner base class drives through createDialog. The panel
 * also receives the connector's dialogDisplayer.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.BaseDialog;
import talvatra.DialogRunner;

class AuthDialogTask extends DialogRunner {
    final String host;

    /**
     * Dialog title. SshConnector passes "Challenge Response" when the server offers
     * keyboard-interactive but not password, and null otherwise.
     */
    final String challengeName;

    final SshServerSettings credentials;

    /**
     * passwordAuth and publicKeyAuth tell the panel which login options to offer. Both come from
     * the server's remaining auth methods.
     */
    final boolean passwordAuth;

    final boolean publicKeyAuth;

    final SshConnector connector;

    AuthDialogTask(SshConnector connector, String host, String challengeName, SshServerSettings credentials, boolean passwordAuth, boolean publicKeyAuth) {
        this.connector = connector;
        this.host = host;
        this.challengeName = challengeName;
        this.credentials = credentials;
        this.passwordAuth = passwordAuth;
        this.publicKeyAuth = publicKeyAuth;
    }

    @NotNull
    protected SshAuthenticationPanel createDialog2() {
        SshAuthenticationPanel dlg = new SshAuthenticationPanel(this.host, this.challengeName, this.credentials, this.passwordAuth, this.publicKeyAuth, this.connector.dialogDisplayer);
        if (dlg == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dlg;
        }
    }

    @Override
    @NotNull
    protected BaseDialog createDialog() {
        SshAuthenticationPanel dlg = this.createDialog2();
        if (dlg == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dlg;
        }
    }
}
