/*
 * Host-key callback that Trilead calls during connect. It delegates to
 * SshConnector.verifyFingerprint with the server:port string and settings fixed at construction,
 * so the hostname and port the library passes in are not used.
 */
package com.miratra.talvatra.repository.ssh;

import com.trilead.ssh2.ServerHostKeyVerifier;

class HostKeyChecker implements ServerHostKeyVerifier {
    final String serverWithPort;

    final SshServerSettings credentials;

    final SshConnector connector;

    HostKeyChecker(SshConnector connector, String serverWithPort, SshServerSettings credentials) {
        this.connector = connector;
        this.serverWithPort = serverWithPort;
        this.credentials = credentials;
    }

    public boolean verifyServerHostKey(String hostname, int port, String type, byte[] hostKey) {
        return SshConnector.verifyFingerprint(this.serverWithPort, type, hostKey, this.credentials, this.connector.dialogDisplayer);
    }
}
