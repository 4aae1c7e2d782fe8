/*
 * Opens authenticated SSH connections for one session id. openConnection looks up stored server
 * settings and connects with host-key checking through verifyFingerprint. It then reads the
 * server's remaining auth methods, prompts through AuthDialogTask when needed and calls
 * authenticate, repeating on a new Connection after each failed login. The SshServerSettings
 * object returned by the credential store is shared mutable state: login name, fingerprint and
 * accepted flag are written back to it during an attempt. Dialogs appear only when a
 * DialogDisplayer was given; without one, steps that need the user end in an IOException or false.
 * Successful connections are recorded under the instance lock.
 */
package com.miratra.talvatra.repository.ssh;

import com.miratra.app.gui.SwtThreads;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

import talvatra.Dialogs;
import talvatra.DialogDisplayer;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.MasterPasswordPolicy;
import talvatra.PasswordDialogs;
import talvatra.PasswordPrompt;
import talvatra.StringUtils;
import talvatra.SvnAuthnCallback;

final class SshConnector implements SshAuthUi {
    private static final Logger2 logger = Loggers.getLogger("talvatra.ssh.client.ui");

    /**
     * Connections handed out by openConnection. They are added only inside a synchronized(this)
     * block after a successful login.
     */
    private final Collection connections = new LinkedList();
    private final long sessionId;
    private final SvnAuthnCallback credentialStore;
    /**
     * Password prompt built from the dialog displayer. authenticate passes it to
     * SshSettings.accepts before using any credentials.
     */
    private final PasswordPrompt authContext;
    final DialogDisplayer dialogDisplayer;
    /**
     * Checked under the instance lock just before a new connection is recorded. When set, the
     * freshly authenticated connection is closed and an IOException is thrown.
     */
    private boolean closeRequested;
    /**
     * Set when the credential dialog yields no panel, just before openConnection throws
     * "Authentication aborted".
     */
    private boolean authAborted;

    /**
     * Static factory returning the connector through its SshAuthUi interface. A null credential
     * store fails with IllegalArgumentException.
     */
    public static SshAuthUi create(long sessionId, @NotNull SvnAuthnCallback credentialStore, DialogDisplayer dialogDisplayer) {
        if (credentialStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else {
            return new SshConnector(sessionId, credentialStore, dialogDisplayer);
        }
    }

    private SshConnector(long sessionId, @NotNull SvnAuthnCallback credentialStore, DialogDisplayer dialogDisplayer) {
        if (credentialStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else {
            this.sessionId = sessionId;
            this.credentialStore = credentialStore;
            this.dialogDisplayer = dialogDisplayer;
            this.authContext = PasswordDialogs.create(dialogDisplayer);
        }
    }

    @Override
    public long getId() {
        return this.sessionId;
    }

    @Override
    @SneakyThrows
    public Connection openConnection(@NotNull String loginName, @NotNull String host, int port) {
        if (loginName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else if (host == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else {
            // Must run off the SWT UI thread, because the loop blocks on network I/O and modal
            // dialogs.
            SwtThreads.checkNotSwtThread();
            String serverKey = SshServerSettings.formatServerWithPort(host, Integer.valueOf(port), loginName);
            SshServerSettings credentials = this.credentialStore.getSshCredentials(serverKey);
            // Stored settings keep their own login name; the caller's name is used only when none
            // is stored.
            if (credentials.getLoginName() == null) {
                credentials.setLoginName(loginName);
            }

            // Logins left before the dialog is shown again. It starts at 0, so stored credentials
            // that are not accepted trigger the dialog on the first pass.
            int authenticationTries = 0;
            SshAuthenticationPanel authenticationPanel = null;
            String serverWithPort = host + ":" + port;

            while(true) {
                logger.debug("Connecting to " + serverWithPort);
                Connection connection = new Connection(host, port);
                this.openConnection(connection, new HostKeyChecker(this, serverWithPort, credentials));

                Set authMethods = new HashSet();
                // Methods the server still allows for this login name. Keeping them in a set lets
                // the checks below ignore order and duplicates.
                authMethods.addAll(Arrays.asList(connection.getRemainingAuthMethods(credentials.getLoginName())));
                logger.debug("Authentication methods: ");
                Iterator methodIterator = authMethods.iterator();

                while(methodIterator.hasNext()) {
                    String method = (String)methodIterator.next();
                    logger.debug(" " + method);
                }

                boolean closeConnection = true;
                try {
                    // keyboard-interactive counts as password authentication because authenticate
                    // answers it with the stored password.
                    boolean passwordAuth = authMethods.contains("password") || authMethods.contains("keyboard-interactive");
                    boolean publicKeyAuth = authMethods.contains("publickey");
                    if (!publicKeyAuth && !passwordAuth) {
                        if (this.dialogDisplayer != null) {
                            Dialogs.showSimple("SSH Client", "Could not authenticate to " + host + ".", "The SSH server does not support public-key or password authentication.", false, this.dialogDisplayer);
                        }

                        throw new IOException("No supported authentication method found.");
                    }

                    // ask for credentials unless stored ones were accepted before or entered ones still have tries left
                    if ((!credentials.isAccepted() && authenticationTries <= 0) || !credentials.getAuthentication().isEnabled()) {
                        // Prompting is impossible without a displayer, so the attempt ends here
                        // with a bare IOException.
                        if (this.dialogDisplayer == null) {
                            logger.debug("Can't ask for credentials without a dialog displayer.");
                            throw new IOException();
                        }

                        String title = null;
                        // The challenge-response title is used only when keyboard-interactive is
                        // the sole password-style method; otherwise the title stays null.
                        if (!authMethods.contains("password") && authMethods.contains("keyboard-interactive")) {
                            title = "Challenge Response";
                        }

                        // A null result from getDialog is treated as the user aborting and ends
                        // the whole open.
                        authenticationPanel = (SshAuthenticationPanel)(new AuthDialogTask(this, host, title, credentials, passwordAuth, publicKeyAuth)).getDialog();
                        if (authenticationPanel == null) {
                            this.authAborted = true;
                            throw new IOException("Authentication aborted");
                        }

                        // Entered credentials get two logins by this counter. A failure drops it
                        // to 1 and a second to 0, after which the next pass prompts again. The
                        // isEnabled check can prompt sooner, since setAccepted(false) also passes
                        // false to setEnabled.
                        authenticationTries = 2;
                    }

                    // A failed login marks the settings unaccepted, spends one try and loops to a
                    // fresh connection. IOExceptions from the login calls inside authenticate
                    // arrive here as false.
                    if (!this.authenticate(serverWithPort, connection, authMethods, credentials)) {
                        credentials.setAccepted(false);
                        authenticationTries--;
                        continue;
                    }

                    // Success marks the settings accepted, which also passes true to the
                    // authentication's setEnabled. A later open with these settings then skips the
                    // dialog while they stay accepted and enabled.
                    credentials.setAccepted(true);

                    // closeRequested is read and the connection recorded under the same lock, so
                    // the check and the add cannot interleave with another block synchronized on
                    // this connector.
                    synchronized(this) {
                        if (this.closeRequested) {
                            logger.warn("aborting connection because of close-request");
                            throw new IOException();
                        }

                        this.connections.add(connection);
                        closeConnection = false;
                        return connection;
                    }
                } finally {
                    if (closeConnection) {
                        connection.close();
                    }

                }
            }
        }
    }

    /**
     * Decides whether to trust a host key by comparing its hex fingerprint with the one stored in
     * credentials. A match returns true, and without a displayer a mismatch returns false. With no
     * stored fingerprint (null or empty), the user is asked, and an accepted fingerprint is kept
     * on credentials. A different stored fingerprint shows a warning and returns false, leaving
     * the stored value unchanged.
     */
    static boolean verifyFingerprint(@NotNull String serverWithPort, @NotNull String type, @NotNull byte[] hostKey, @NotNull SshServerSettings credentials, DialogDisplayer dialogDisplayer) {
        if (serverWithPort == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else if (type == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else if (hostKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        } else if (credentials == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
        } else {
            String fingerprint = KnownHosts.createHexFingerprint(type, hostKey);
            String existingFingerprint = credentials.getFingerprint();
            if (Objects.equals(fingerprint, existingFingerprint)) {
                return true;
            } else if (dialogDisplayer == null) {
                logger.debug("Can't verify a fingerprint without a dialogDisplayer.");
                return false;
            } else {
                if (StringUtils.nullIfEmpty(existingFingerprint) == null) {
                    boolean accepted = Dialogs.confirm("SSH Server", "The authenticity of host '" + serverWithPort + "' could not be established.", "RSA key fingerprint is:\n\n" + fingerprint + "\n\n" + "Are you sure you want to continue connecting?", "Connect", false, dialogDisplayer);
                    if (accepted) {
                        credentials.setFingerprint(fingerprint);
                    }

                    return accepted;
                } else {
                    Dialogs.showDialog("SSH Server", "The remote host identification of '" + serverWithPort + "' has changed.", "Someone could be eavesdropping on you right now (man-in-the-middle attack)! " + "It is also possible that the RSA host key has just been changed.\n\n" + "Please contact your system administrator to verify that the RSA key fingerprint is actually:" + "\n\n" + fingerprint + "\n\n" + "then get rid of the SSH credentials in the Preferences and try to connect again.", false, dialogDisplayer);
                    return false;
                }
            }
        }
    }

    /**
     * Tries one login on connection with the stored settings and reports success. Public key is
     * used first, when offered and the settings hold a key file; then password, when offered;
     * otherwise keyboard-interactive with password settings. Other combinations return false.
     * IOExceptions from the login calls are logged and return false, while a refused accepts check
     * throws and ends openConnection.
     */
    @SneakyThrows
    private boolean authenticate(@NotNull String serverWithPort, @NotNull Connection connection, @NotNull Set authMethods, @NotNull SshServerSettings credentials) {
        if (serverWithPort == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else if (connection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else if (authMethods == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
        } else if (credentials == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
        } else {
            String loginName = credentials.getLoginName();
            SshSettings authentication = credentials.getAuthentication();
            if (authentication == null) {
                logger.info("Authentication is null");
                return false;
            } else if (!authentication.accepts(this.authContext)) {
                throw new IOException("Authentication cancelled.");
            } else {
                try {
                    MasterPasswordPolicy secret;
                    if (authMethods.contains("publickey") && authentication instanceof KeyFileCredentials) {
                        KeyFileCredentials keyFile = (KeyFileCredentials)authentication;
                        secret = keyFile.getCredentials();
                        // Login names appear in the log only at debug level; other levels print
                        // <hidden>.
                        logger.info("Authenticating as '" + (logger.isDebugEnabled() ? loginName : "<hidden>") + "' at '" + serverWithPort + "', with private key " + keyFile.getKeyFile() + ".");
                        return connection.authenticateWithPublicKey(loginName, keyFile.getKeyFile(), secret.getPassword());
                    } else if (authMethods.contains("password")) {
                        if (authentication instanceof PasswordCredentials) {
                            secret = ((PasswordCredentials)authentication).getCredentials();
                            logger.info("Authenticating as '" + (logger.isDebugEnabled() ? loginName : "<hidden>") + "' at '" + serverWithPort + "', with password.");
                            return connection.authenticateWithPassword(loginName, secret.getPassword());
                        } else {
                            return false;
                        }
                    } else if (authentication instanceof PasswordCredentials) {
                        secret = ((PasswordCredentials)authentication).getCredentials();
                        logger.info("Authenticating as '" + (logger.isDebugEnabled() ? loginName : "<hidden>") + "' at '" + serverWithPort + "', keyboard-interactive.");
                        // Reached when password is not offered. The responder supplies the stored
                        // password to a single-prompt challenge.
                        return connection.authenticateWithKeyboardInteractive(loginName, new PasswordChallengeResponder(this, secret));
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                    return false;
                }
            }
        }
    }

    /**
     * Connects with 60-second connect and key-exchange timeouts, letting verifier accept or refuse
     * the host key. An unknown host shows a not-found dialog when a displayer exists, and every
     * IOException is rethrown to the caller.
     */
    @SneakyThrows
    private void openConnection(Connection connection, ServerHostKeyVerifier verifier) {
        try {
            connection.connect(verifier, 60000, 60000);
        } catch (IOException e) {
            if (e.getCause() instanceof UnknownHostException && this.dialogDisplayer != null) {
                String hostname = connection.getHostname();
                Dialogs.showSimple("SSH Client", "The SSH server '" + hostname + "' could not be found.", "Check that the computer is connected to the network and your provided the correct server name.", false, this.dialogDisplayer);
            }

            throw e;
        }

        byte[] serverString = connection.getVersionInfo().getServerString();
        // The server's version string is decoded as UTF-8 only for this debug line.
        logger.debug("connected to " + (serverString != null ? "server version " + new String(serverString, "UTF-8") : "unknown server"));
    }
}
