/*
 * Keeps registered authentication UIs keyed by random long ids and serves tunnel requests by id.
 * connect looks up the UI, lets it open the connection, runs the command in a session and starts
 * three forwarders on the Callbacks executor. The stdout and stderr forwarders share one
 * DataOutputStream and one semaphore. connect waits for both, then for the exit status, writes a
 * closing '=' frame and last waits for the input forwarder. Access to the id map is synchronized
 * on the map.
 */
package com.miratra.talvatra.repository.ssh;

import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.Session;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

import talvatra.Assert;
import talvatra.BiMap;
import talvatra.DialogDisplayer;
import talvatra.Callbacks;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.NotificationController;
import talvatra.NotificationSeverity;
import talvatra.Settings;
import talvatra.SvnAuthnCallback;
import talvatra.TeeInputStream;
import talvatra.TeeOutputStream;

/**
 * Opens SSH connections for registered authentication UIs and forwards the streams in all directions.
 */
public final class SshConnectionManagerImpl implements SshConnectionManager {
    /**
     * Also used by InputForwarder and OutputForwarder for their log output.
     */
    static final Logger2 LOG = Loggers.getLogger("talvatra.ssh.client");

    @SuppressWarnings("unchecked")
    private final BiMap uis;
    private final Callbacks threads;
    private final KnownHosts knownHosts;
    /**
     * Source of UI ids; register draws again when an id is already taken.
     */
    private final Random random;

    private static File knownHostsFile() {
        return new File(Settings.USER_HOME, ".ssh/known_hosts");
    }

    public SshConnectionManagerImpl(@NotNull Callbacks threads, @NotNull NotificationController notificationController) {
        super();
        uis = new BiMap();
        random = new SecureRandom();

        this.threads = threads;
        knownHosts = new KnownHosts();
        File hostsFile = knownHostsFile();
        // A missing file is not an error. Only a failed read publishes a KnownHostsWarning, whose
        // key carries the current time in seconds.
        if (hostsFile.exists()) {
            try {
                knownHosts.addHostkeys(hostsFile);
            } catch (IOException e) {
                LOG.error("could not read known host file", e);
                KnownHostsWarning publishable = new KnownHostsWarning(this,
                        "known-hosts-" + System.currentTimeMillis() / 1000,
                        null,
                        "Could not read " + hostsFile.getName() + ".",
                        NotificationSeverity.WARNING, null,
                        true, notificationController, hostsFile, e);
                publishable.publish();
            }
        }
    }

    @Override
    @NotNull
    @SuppressWarnings("unchecked")
    public SshAuthUi register(@NotNull SvnAuthnCallback callback, DialogDisplayer dialogs) {
        // Ids are drawn until one is free while holding the map lock, so two concurrent
        // registrations cannot receive the same id.
        long id = random.nextLong();
        SshAuthUi ui;
        synchronized (uis) {
            while (uis.containsKey(id)) {
                id = random.nextLong();
            }

            ui = SshConnector.create(id, callback, dialogs);

            uis.put(id, ui);
        }
        LOG.info("registered ui for id " + id);

        return ui;
    }

    @Override
    public void unregister(@NotNull SshAuthUi handle) {
        long id = handle.getId();
        synchronized (uis) {
            // The id must be present and mapped to this very handle instance; a second unregister
            // of the same handle fails the first assertion.
            Assert.assertTrue(uis.containsKey(id));

            Assert.assertTrue(handle == uis.remove(id));
        }
        LOG.info("unregisted ui for id " + id);
    }

    @Override
    @SneakyThrows
    public void connect(long id, @NotNull String host, int port, @NotNull String user, @NotNull String command, @NotNull InputStream in, @NotNull OutputStream out) {
        LOG.info("Connecting to " + host + ":" + port);
        SshAuthUi auth;

        synchronized (uis) {
            auth = (SshAuthUi) uis.get(new Long(id));
            if (auth == null) {
                LOG.error("no ui for the id " + id + " found");
                throw new IOException();
            }
        }

        // The UI opens and authenticates the connection; from here on the outer finally closes it.
        Connection connection = auth.openConnection(user, host, port);

        try {
            LOG.info("authenticated. Opening a session");
            Session session = connection.openSession();

            SshTraceLog traces = SshTraceLog.getInstance();

            try {
                LOG.info("Executing the command '" + command + "'");
                session.execCommand(command);

                // Each forwarder releases one permit when it ends, so the semaphores start at zero
                // and each acquire count matches the number of forwarders on it.
                Semaphore inThreadFinished = new Semaphore(0);

                // in-to-ssh
                threads.execute(newInputForwarder(in, new TeeOutputStream(session.getStdin(), traces.streamFor("in")), inThreadFinished));

                // ssh-to-out
                DataOutputStream target = new DataOutputStream(out);
                Semaphore outThreadsFinished = new Semaphore(0);
                threads.execute(newOutputForwarder(new TeeInputStream(session.getStdout(), traces.streamFor("out")), target, 'o', outThreadsFinished));
                threads.execute(newOutputForwarder(new TeeInputStream(session.getStderr(), traces.streamFor("err")), target, 'e', outThreadsFinished));

                LOG.info("waiting for out/err threads to finish...");
                // Blocks without timeout until both the stdout and the stderr forwarder have
                // finished, so no other writer uses target when the exit frame goes out.
                outThreadsFinished.acquireUninterruptibly(2);

                session.waitForCondition(ChannelCondition.EXIT_STATUS, Long.MAX_VALUE);

                Integer exitStatus = session.getExitStatus();

                LOG.info("exit status " + exitStatus);
                // The exit frame is char '=' followed by an int, and a missing exit status is
                // reported as 1.
                target.writeChar('=');
                target.writeInt(exitStatus != null ? exitStatus : 1);
                target.flush();

                LOG.info("waiting for in-reading thread to finish");
                // The input forwarder is awaited only after the exit frame is written, and connect
                // does not return until it has ended and closed the session's stdin.
                inThreadFinished.acquireUninterruptibly(1);
            } finally {
                // The session is closed before the trace streams are flushed, and the connection
                // after both.
                session.close();
                traces.flush();
            }
        } finally {
            connection.close();
        }
    }

    private static Runnable newInputForwarder(InputStream input, OutputStream output, Semaphore done) {
        return new InputForwarder(input, output, done);
    }

    private static Runnable newOutputForwarder(InputStream input, DataOutputStream output, char channel, Semaphore done) {
        return new OutputForwarder(channel, input, output, done);
    }
}
