/*
 * Keyboard-interactive responder that answers with the stored password only when the server sends
 * exactly one prompt. The count is checked by the prompt array's length, not numPrompts. Any other
 * prompt count gets an empty reply.
 */
package com.miratra.talvatra.repository.ssh;

import com.trilead.ssh2.InteractiveCallback;

import talvatra.MasterPasswordPolicy;

class PasswordChallengeResponder implements InteractiveCallback {
    final MasterPasswordPolicy password;

    final SshConnector connector;

    PasswordChallengeResponder(SshConnector connector, MasterPasswordPolicy password) {
        this.connector = connector;
        this.password = password;
    }

    public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
        return (prompt.length == 1) ? new String[] { this.password.getPassword() } : new String[0];
    }
}
