/*
 * Tunnel configuration that registers an authentication UI with the connection manager on
 * construction. It builds a command line that starts SuSshMain in a separate JVM and passes the
 * local port and the UI id, so that process can reach this manager. close unregisters the UI, so
 * it is called once per tunnel.
 */
package com.miratra.talvatra.repository.ssh;

import com.trilead.ssh2.Connection;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

import talvatra.AppBootstrap;
import talvatra.AppPaths;
import talvatra.NamedThread;
import talvatra.ClassLocator;
import talvatra.Debug;
import talvatra.DialogDisplayer;
import talvatra.FileLocker;
import talvatra.FileUtils3;
import talvatra.Loggers;
import talvatra.SystemInfo;
import talvatra.SvnAuthnCallback;
import talvatra.TeeInputStream;
import talvatra.TunnelConfig;

public class SshTunnel implements TunnelConfig {
	private final SshAuthUi uiHandle;
	private final SshConnectionManager manager;
	private final int port;
	private final File sshDir;

	public SshTunnel(int port, @NotNull SshConnectionManager manager, @NotNull SvnAuthnCallback callback, AppPaths directories, DialogDisplayer dialogs) throws IOException {
		this.port = port;
		this.manager = manager;
		uiHandle = manager.register(callback, dialogs);
		// Settings subfolder handed to the child JVM as its log directory; it is created here
		// because SuSshMain exits when it is not a directory.
		sshDir = new File(directories.getSettingsDir(), "ssh");
		if (!sshDir.isDirectory()) {
			FileUtils3.forceMkdir(sshDir);
		}
	}

	@Override
	public String getSshTunnel() {
		String java;
		if (SystemInfo.isWindows()) {
			java = System.getProperty("java.home") + "\\bin\\javaw.exe";
		} else {
			java = System.getProperty("java.home") + "/bin/java";
		}

		StringBuilder cmd = new StringBuilder();
		cmd.append("\"" + java + "\"");
		cmd.append(" ");

		cmd.append("-Djava.net.preferIPv4Stack=true");
		cmd.append(" ");

		// tell injector if it should log
		cmd.append("-Dtalvatra.logging=" + Debug.ENABLED);
		cmd.append(" ");

		cmd.append("\"-Dtalvatra.logDir=" + sshDir.getAbsolutePath() + "\"");
		cmd.append(" ");

		cmd.append("-cp");
		cmd.append(" ");
		cmd.append("\"" + buildClasspath(SuSshMain.class) + "\"");
		cmd.append(" ");

		cmd.append(SuSshMain.class.getName());
		cmd.append(" ");

		// The two trailing arguments are read by SuSshMain.main as port, then id.
		cmd.append(port);
		cmd.append(" ");

		cmd.append(uiHandle.getId());

		// Every backslash in the finished string is doubled, on top of the quoting of each path
		// above; for example C:\jdk\bin becomes C:\\jdk\\bin.
		return cmd.toString().replace("\\", "\\\\");
	}

	@Override
	public void close() {
		manager.unregister(uiHandle);
	}

	private static String buildClasspath(Class startClass) {
		// The HashSet drops duplicates when several classes live in the same jar, so each jar
		// appears once, in no fixed order.
		Set<File> files = new HashSet<>();

		// Trilead
		files.add(ClassLocator.locateJar(Connection.class));

		// log4j
		files.add(ClassLocator.locateJar(PropertyConfigurator.class));

		// talvatra
		files.add(ClassLocator.locateJar(FileLocker.class));
		files.add(ClassLocator.locateJar(Loggers.class));
		files.add(ClassLocator.locateJar(NamedThread.class));
		files.add(ClassLocator.locateJar(TeeInputStream.class));
		files.add(ClassLocator.locateJar(AppBootstrap.class));
		files.add(ClassLocator.locateJar(SshConnectionManagerImpl.class));
		files.add(ClassLocator.locateJar(startClass));

		StringBuilder classpath = new StringBuilder();
		for (File file : files) {
			if (classpath.length() > 0) {
				classpath.append(File.pathSeparatorChar);
			}
			classpath.append(file.getAbsolutePath());
		}
		return classpath.toString();
	}
}
