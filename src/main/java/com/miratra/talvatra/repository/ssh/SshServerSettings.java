/*
 * Per-server SSH settings: server:port, host-key fingerprint, login name, authentication settings
 * and an accepted flag. They are read and written through synchronized accessors so threads can
 * share one instance. SshConnector fetches an instance from the credential store by a key built
 * with formatServerWithPort. During a connection attempt it updates the fingerprint, login name
 * and accepted flag. The Visitable accept methods copy the fields to and from configuration under
 * fixed keys.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.FileMonitorBackend;
import talvatra.Visitable;

public class SshServerSettings implements Visitable {
    /**
     * Final, so getStore reads it without locking.
     */
    private final FileMonitorBackend store;

    private String serverWithPort;

    private String fingerprint;

    private String loginName;

    private SshSettings authentication;

    /**
     * True after a successful login; setAccepted mirrors it into the authentication settings'
     * enabled flag.
     */
    private boolean accepted;

    /**
     * Settings for a known server; a null server or store fails with IllegalArgumentException.
     */
    @NotNull
    public static SshServerSettings createForServer(@NotNull String serverWithPort, @NotNull FileMonitorBackend store) {
        if (serverWithPort == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        } else {
            SshServerSettings it = new SshServerSettings(serverWithPort, store);
            if (it == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return it;
            }
        }
    }

    /**
     * Settings with no server yet, for example to be filled by accept(ConfigReader).
     * serverWithPort stays null until then.
     */
    @NotNull
    public static SshServerSettings createEmpty(@NotNull FileMonitorBackend store) {
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else {
            SshServerSettings it = new SshServerSettings(store);
            if (it == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return it;
            }
        }
    }

    /**
     * Builds the lookup key as [login@]server[:port], omitting null parts. For example, ("host",
     * 22, "user") gives "user@host:22" and ("host", null, null) gives "host".
     */
    @NotNull
    public static String formatServerWithPort(@NotNull String server, Integer port, String loginName) {
        if (server == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else {
            StringBuilder sb = new StringBuilder();
            if (loginName != null) {
                sb.append(loginName);
                sb.append("@");
            }

            sb.append(server);
            if (port != null) {
                sb.append(":");
                sb.append(port);
            }

            String it = sb.toString();
            if (it == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return it;
            }
        }
    }

    private SshServerSettings(FileMonitorBackend store) {
        this.store = store;
    }

    public SshServerSettings(@NotNull String serverWithPort, FileMonitorBackend store) {
        if (serverWithPort == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else {
            this.serverWithPort = serverWithPort;
            this.store = store;
        }
    }

    public FileMonitorBackend getStore() {
        return this.store;
    }

    public synchronized String getServerWithPort() {
        return this.serverWithPort;
    }

    public synchronized String getFingerprint() {
        return this.fingerprint;
    }

    public synchronized void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public synchronized String getLoginName() {
        return this.loginName;
    }

    public synchronized void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public synchronized SshSettings getAuthentication() {
        return this.authentication;
    }

    public synchronized void setAuthentication(SshSettings authentication) {
        this.authentication = authentication;
    }

    public synchronized boolean isAccepted() {
        return this.accepted;
    }

    /**
     * authentication must be set first; with none, the setEnabled call throws a
     * NullPointerException after accepted has already changed.
     */
    public synchronized void setAccepted(boolean accepted) {
        this.accepted = accepted;
        this.authentication.setEnabled(accepted);
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else {
            // Keys match those read in accept(ConfigReader), so written settings read back into
            // the same fields.
            writer.setString("serverWithPort", this.serverWithPort);
            writer.setString("fingerprint", this.fingerprint);
            writer.setString("loginName", this.loginName);
            writer.setNode("authentication", this.authentication);
            writer.setBoolean("accepted", this.accepted);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        } else {
            // Each key defaults to the current field, so missing entries leave earlier values in
            // place.
            this.serverWithPort = reader.getString("serverWithPort", this.serverWithPort);
            this.fingerprint = reader.getString("fingerprint", this.fingerprint);
            this.loginName = reader.getString("loginName", this.loginName);
            this.authentication = (SshSettings)reader.getNode("authentication", this.authentication);
            // Reads "accepted", falling back to "accepted2" and then to the current value.
            // accept(ConfigWriter) writes only "accepted".
            this.accepted = reader.getBoolean("accepted", reader.getBoolean("accepted2", this.accepted));
        }
    }
}
