/*
 * Runs as a child JVM started by the tunnel command. It reads its log directory from a system
 * property, sets up logging, takes the TalvaTra port and the UI id from the first two arguments
 * and turns the rest into a host and a remote command. forward checks host, port and user, sends a
 * line-based request over a local socket, starts two daemon pump threads and waits on the one that
 * reads from TalvaTra. Its return value, or -1 on failure, becomes the process exit code.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import talvatra.ClassLocator;
import talvatra.Log4jLoggerFactory;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.NullLoggerFactory;
import talvatra.ServerIo;
import talvatra.Settings;
import talvatra.StringUtils;
import talvatra.TeeInputStream;
import talvatra.TeeOutputStream;

/**
 * Entry point launched by SVN as its SSH tunnel command; arguments are the local TalvaTra port,
 * the UI id, then SVN's own ssh arguments.
 */
public final class SuSshMain {
	public static void main(String[] commandArgs) throws IOException {
		File logDir = getLogDir();

		initLogging(logDir);
		Logger2 log = Loggers.getLogger("talvatra.ssh");

		log.debug("logDir: " + logDir);

		boolean logging = isLogging();

		log.debug("Arguments: " + Arrays.toString(commandArgs));
		// The arguments are echoed to stderr even when logging is off.
		System.err.println(Arrays.toString(commandArgs));

		// Without the port and id there is no way to reach TalvaTra, so the process exits with -1
		// before any parsing.
		if (commandArgs.length < 2) {
			System.err.println("At least two arguments expected.");
			System.exit(-1);
		}

		int port = Integer.parseInt(commandArgs[0]);
		long id = Long.parseLong(commandArgs[1]);

		// The remaining SVN arguments: for host svnserve -t the host is host and the remote
		// command is 'svnserve -t'.
		String[] args = Arrays.copyOfRange(commandArgs, 2, commandArgs.length);
		try {
			InputStream input = System.in;
			OutputStream output = System.out;
			OutputStream errorOutput = System.err;

			// With logging on, each of the three standard streams is teed into its own temp file
			// in logDir.
			if (logging) {
				input = new TeeInputStream(
						input,
						new FileOutputStream(File.createTempFile("talvatra-ssh-in.", ".log", logDir)));

				output = new TeeOutputStream(
						output,
						new FileOutputStream(File.createTempFile("talvatra-ssh-out.", ".log", logDir)));

				errorOutput = new TeeOutputStream(
						errorOutput,
						new FileOutputStream(File.createTempFile("talvatra-ssh-err.", ".log", logDir)));
			}

			// The process exit code is the remote command's exit status relayed by TalvaTra, or -1
			// on any failure.
			System.exit(forward(input, output, errorOutput, id, port, args, log));
		} catch (Exception e) {
			log.error(e);
			System.exit(-1);
		}
	}

	/**
	 * Sends the connection request to TalvaTra over a local socket, then pumps stdin to the socket
	 * and socket data to stdout/stderr until TalvaTra reports an exit status.
	 */
	private static int forward(InputStream in, OutputStream out, OutputStream err, long id, int talvaTraPort, String[] args, Logger2 log) throws IOException {
		NameValue u = parseArguments(args);
		if (u == null) {
			return reportBadArguments("unexpected arguments", err, args, log);
		}

		String remoteHost = u.value;
		String remotePort = "22";
		// Only the first colon splits host and port: user@host:2222 gives host user@host and port
		// 2222. Without a colon the port stays 22.
		if (remoteHost.contains(":")) {
			remotePort = remoteHost.substring(remoteHost.indexOf(":") + 1);
			remoteHost = remoteHost.substring(0, remoteHost.indexOf(":"));
			try {
				int port = Integer.parseInt(remotePort);
				if (port < 0) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				return reportBadArguments("unexpected port " + remotePort, err, args, log);
			}
		}

		String command = u.name;

		// Checks whichever port is now in effect, including the default; a negative value such as
		// -5 is rejected like a non-number.
		try {
			int port = Integer.parseInt(remotePort);
			if (port < 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			return reportBadArguments("unexpected port " + remotePort, err, args, log);
		}

		int idAt = remoteHost.indexOf('@');
		// Rejects an @ in the last position or more than one @. For user@, idAt 4 exceeds length 5
		// minus 2 and fails, while @host passes with an empty user.
		if (idAt >= 0 && (idAt > remoteHost.length() - 2 || idAt != remoteHost.lastIndexOf('@'))) {
			return reportBadArguments("unexpected user@host " + remoteHost, err, args, log);
		}

		// Without an @, the local user name from Settings is used.
		String user = idAt >= 0
				? remoteHost.substring(0, idAt)
				: Settings.USER_NAME;
		remoteHost = idAt >= 0
				? remoteHost.substring(idAt + 1)
				: remoteHost;

		// The request to TalvaTra is line based, so a newline inside any field would shift every
		// following field.
		if (StringUtils.containsChar(remotePort, '\n') || StringUtils.containsChar(user, '\n') || StringUtils.containsChar(remoteHost, '\n') || StringUtils.containsChar(command, '\n')) {
			return reportBadArguments("no argument may contain a \\n", err, args, log);
		}

		log.info("using port " + talvaTraPort + " to communicate with TalvaTra");
		Socket socket = ServerIo.connectLocal(talvaTraPort);
		try {
			try (OutputStream socket_out = socket.getOutputStream()) {
				// The request is six lines: the literal ssh, then host, port, user, command and
				// the UI id that selects the registered UI on the other side.
				ServerIo.writeLine("ssh", socket_out);
				ServerIo.writeLine(remoteHost, socket_out);
				ServerIo.writeLine(remotePort, socket_out);
				ServerIo.writeLine(user, socket_out);
				ServerIo.writeLine(command, socket_out);
				ServerIo.writeLine(String.valueOf(id), socket_out);
				socket_out.flush();
				log.info("sent ssh connection information to TalvaTra");

				// One-element array handed to the TalvaTra-to-SVN pump; if its slot is still null
				// after the join, the exit status is 1.
				Integer[] exitStatus = new Integer[1];
				Thread talvatra_svn = new ProxyInputPump("TalvaTra-to-SVN", socket, out, err, log, exitStatus);
				// Both pumps are daemons and only the TalvaTra-to-SVN one is joined, so the
				// SVN-to-TalvaTra pump may still be reading stdin when forward returns.
				talvatra_svn.setDaemon(true);
				talvatra_svn.start();

				Thread svn_talvatra = new ProxyOutputPump("SVN-to-TalvaTra", in, socket_out, log, socket);
				svn_talvatra.setDaemon(true);
				svn_talvatra.start();

				log.info("waiting for TalvaTra-to-SVN-thread to finish");
				try {
					talvatra_svn.join();
				} catch (InterruptedException e) {
					log.error(e);
				}

				int exit = exitStatus[0] != null ? exitStatus[0] : 1;
				log.info("return code: " + exit);
				return exit;
			}
		} finally {
			// The socket is closed even when the request or the join fails; a failure to close is
			// only logged.
			try {
				socket.close();
			} catch (IOException e) {
				log.warn("could not close socket", e);
			}
		}

	}

	/**
	 * Prints all SVN arguments to err separated by single spaces, so host svnserve -t gives 'host
	 * svnserve -t', then the message. The returned -1 becomes the exit code.
	 */
	private static int reportBadArguments(String message, OutputStream err, String[] args, Logger2 log) {
		log.error(message);

		PrintWriter w = new PrintWriter(new OutputStreamWriter(err));
		w.print("The SSH parameters received from SVN could not be processed: '");
		boolean first = false;
		for (String arg : args) {
			if (first) {
				w.print(" ");
			}
			w.print(arg);
			first = true;
		}
		w.print("'");
		w.println();
		w.println("Error message: " + message);
		w.flush();

		return -1;
	}

	/**
	 * args[0] becomes the value, the host part, and the remaining arguments joined with single
	 * spaces become the name, the remote command. A single argument gives an empty command.
	 */
	private static NameValue parseArguments(String[] args) {
		StringBuilder command = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			command.append(args[i]);
			if (i < args.length - 1) {
				command.append(" ");
			}
		}
		return new NameValue(command.toString(), args[0]);
	}

	private static File getLogDir() {
		String logDirProperty = System.getProperty("talvatra.logDir");
		File logDir = new File(logDirProperty);
		// An unusable log directory ends the process with -1 before logging is set up.
		if (!logDir.isDirectory()) {
			System.err.println("specified temp dir is invalid (" + logDirProperty + ")");
			System.exit(-1);
		}
		return logDir;
	}

	/**
	 * Reads the same key that SshTunnel sets with -Dtalvatra.logging; it is off by default.
	 */
	private static boolean isLogging() {
		return Settings.getBoolean("talvatra.logging", false);
	}

	private static void initLogging(File logDir) throws IOException {
		if (!isLogging()) {
			Loggers.setFactory(new NullLoggerFactory());
		} else {
			// Each run gets a fresh talvatra-injector temp file, set as log4j.file before the
			// factory is built from the properties resource. When that resource is missing,
			// logging stays off.
			System.setProperty("log4j.file", File.createTempFile("talvatra-injector.", ".log", logDir).getAbsolutePath());

			URL resource = ClassLocator.getResource(SuSshMain.class, "/talvatra/injector.log4j.properties");

			Loggers.setFactory(resource != null
					? Log4jLoggerFactory.fromUrl(resource)
					: new NullLoggerFactory());

		}
	}
}
