package com.miratra.talvatra.repository.ssh;

import java.io.InputStream;
import java.io.OutputStream;

import talvatra.DialogDisplayer;
import talvatra.SvnAuthnCallback;

/**
 * Bridges tunnel processes to SSH connections opened inside TalvaTra, keyed by registered UI ids.
 */
public interface SshConnectionManager {

	/**
	 * performs an ssh connection and leads the given streams through it
	 *
	 * @param id       a number that identifies the registered ui
	 * @param host     the remote host to connect to
	 * @param port     the remote port to connect to
	 * @param username the needed username for authentication
	 * @param command  the command that is executed remotely
	 * @param in       the stream forwarded to the remote input
	 * @param out      the stream receiving the remote output and error output
	 */
	void connect(long id, String host, int port, String username, String command, InputStream in, OutputStream out);

	/**
	 * Registers an authentication UI under a new unique id; the id is what the tunnel command
	 * passes back.
	 */
	SshAuthUi register(SvnAuthnCallback callback, DialogDisplayer dialogs);

	/**
	 * Removes a UI previously returned by register.
	 */
	void unregister(SshAuthUi ui);
}
