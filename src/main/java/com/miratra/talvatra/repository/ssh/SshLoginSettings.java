/*
 * Holds a login name, SSH authentication settings and an accepted flag, filled from a ConfigReader
 * through the Visitable accept methods. Its getters are synchronized on the instance.
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.FileMonitorBackend;
import talvatra.Visitable;

public final class SshLoginSettings implements Visitable {
    private final FileMonitorBackend store;

    private String loginName;

    private SshSettings authentication;

    private boolean accepted;

    public SshLoginSettings(FileMonitorBackend store) {
        this.store = store;
    }

    public synchronized String getLoginName() {
        return this.loginName;
    }

    /**
     * Creates PasswordCredentials backed by the store on the first call when none was read, so
     * this getter never returns null.
     */
    public synchronized SshSettings getAuthentication() {
        if (this.authentication == null)
            this.authentication = new PasswordCredentials(this.store);
        SshSettings ret = this.authentication;
        if (ret == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return ret;
    }

    public synchronized boolean isAccepted() {
        return this.accepted;
    }

    @Override
    public void accept(ConfigWriter writer) {
        if (writer == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        if (reader == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        this.loginName = reader.getString("loginName", this.loginName);
        this.authentication = (SshSettings)reader.getNode("authentication", this.authentication);
        // Reads "accepted", falling back to "accepted2" and then to the current value. For
        // example, a configuration with only accepted2=true yields true.
        this.accepted = reader.getBoolean("accepted", reader.getBoolean("accepted2", this.accepted));
    }
}
