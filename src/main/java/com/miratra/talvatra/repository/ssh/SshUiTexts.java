/*
 * Fixed English labels and messages for the SSH authentication and login UI. Each is returned by a
 * static method, so callers read them without an instance.
 */
package com.miratra.talvatra.repository.ssh;

final class SshUiTexts {
    public static String authenticationTitle() {
        return "Authentication";
    }

    public static String passwordLabel() {
        return "Password";
    }

    public static String publicKeyLabel() {
        return "Public/Private-Key-Authentication";
    }

    public static String systemAuthenticationLabel() {
        return "System Authentication";
    }

    /**
     * Returns the same text as passwordLabel.
     */
    public static String passwordOptionLabel() {
        return "Password";
    }

    public static String privateKeyFileLabel() {
        return "Private Key File";
    }

    public static String passphraseLabel() {
        return "Passphrase";
    }

    /**
     * Message shown when the private key file field does not hold a valid file.
     */
    public static String invalidPrivateKeyFileMessage() {
        return "Please enter a valid private key file.";
    }

    public static String loginNameLabel() {
        return "Login Name";
    }

    public static String loginNamePrompt() {
        return "Please enter your user name (account name) for the shell.";
    }

    public static String serverLabel() {
        return "Server";
    }

    public static String loginLabel() {
        return "Login";
    }
}
