/*
 * Holds the refresh delay in seconds, a project identifier, and a flag for asking for the master
 * password. It persists them through config visitors under keys that differ from the field names.
 * The setters notify nobody: listeners registered with addListener, such as RefreshManager's
 * SettingsListener, run only when fireChanged is called, and each receives this object as the
 * changed value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RefreshSettings2 implements Visitable {
    private final com.miratra.app.gui.ListenerList listeners = new com.miratra.app.gui.ListenerList();
    /**
     * Five minutes by default; RefreshManager turns it into the throttle period, and the settings
     * panel shows it in whole minutes.
     */
    private int refreshDelaySecs = 300;
    private String projectIdentifier = "project";
    private boolean askForMasterPassword;

    public RefreshSettings2() {
    }

    public int getRefreshDelaySecs() {
        return this.refreshDelaySecs;
    }

    public void setRefreshDelaySecs(int refreshDelaySecs) {
        this.refreshDelaySecs = refreshDelaySecs;
    }

    public String getProjectIdentifier() {
        // A null identifier, for example one set through setProjectIdentifier(null), is replaced
        // by an empty string and stored, so this getter never returns null.
        if (this.projectIdentifier == null) {
            this.projectIdentifier = "";
        }
        return this.projectIdentifier;
    }

    public void setProjectIdentifier(String projectIdentifier) {
        this.projectIdentifier = projectIdentifier;
    }

    public boolean isAskForMasterPassword() {
        return this.askForMasterPassword;
    }

    public void setAskForMasterPassword(boolean askForMasterPassword) {
        this.askForMasterPassword = askForMasterPassword;
    }

    public void addListener(com.miratra.app.gui.ChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(com.miratra.app.gui.ChangeListener listener) {
        this.listeners.remove(listener);
    }

    public void fireChanged() {
        this.listeners.fire(this);
    }

    @Override
    public void accept(@NotNull ConfigWriter visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            visitor.setInteger("automaticRefreshDelaySecs", this.refreshDelaySecs);
            // Writes the raw field, which is still null if it was set to null and the getter has
            // not been called since.
            visitor.setString("projectIdentifier", this.projectIdentifier);
            visitor.setBoolean("askForMasterPasswordIfRequired", this.askForMasterPassword);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader visitor) throws ConfigException {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Each current value serves as the default passed to the reader, so the keys written
            // by the writer above are the ones read back.
            this.refreshDelaySecs = visitor.getInteger("automaticRefreshDelaySecs", this.refreshDelaySecs);
            this.projectIdentifier = visitor.getString("projectIdentifier", this.projectIdentifier);
            this.askForMasterPassword = visitor.getBoolean("askForMasterPasswordIfRequired", this.askForMasterPassword);
        }
    }
}
