package com.miratra.talvatra.repository.ssh;

import com.trilead.ssh2.Connection;

/**
 * An authentication UI identified by the id handed out at registration.
 */
public interface SshAuthUi {
	/**
	 * opens the SSH connection
	 *
	 * @param user the user to authenticate
	 * @param host the remote machine to connect to
	 * @param port the remote port of the remote host
	 * @return the connection to the remote host
	 */
	Connection openConnection(String user, String host, int port);

	/**
	 * The id SshConnectionManager.register assigned to this UI.
	 */
	long getId();
}
