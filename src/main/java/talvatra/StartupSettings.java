/*
 * Holds the start-up mode and the remove-obsolete-projects flag, and maps them to and from
 * configuration under the keys startupMode and removeObsoleteProjects.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StartupSettings implements Visitable {
    @Nullable
    private StartupMode startupMode;
    private boolean removeObsoleteProjects;

    public StartupSettings() {
    }

    /**
     * Fills in StartupMode.DEFAULT on the first read, so callers never see null, even when nothing
     * was set or loaded.
     */
    @NotNull
    public StartupMode getStartupMode() {
        if (this.startupMode == null) {
            this.startupMode = StartupMode.DEFAULT;
        }

        if (this.startupMode == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return this.startupMode;
        }
    }

    public void setStartupMode(@NotNull StartupMode startupMode) {
        if (startupMode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.startupMode = startupMode;
        }
    }

    public boolean isRemoveObsoleteProjects() {
        return this.removeObsoleteProjects;
    }

    public void setRemoveObsoleteProjects(boolean removeObsoleteProjects) {
        this.removeObsoleteProjects = removeObsoleteProjects;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Writes the field itself rather than the getter's result, so a mode that was never
            // read, set or loaded goes out as null.
            SettingsCodec.putTypeKey(writer, "startupMode", this.startupMode);
            writer.setBoolean("removeObsoleteProjects", this.removeObsoleteProjects);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Missing values keep the current field values, and the mode is looked up by its type
            // key against StartupMode.TYPE_KEY.
            this.startupMode = (StartupMode) SettingsCodec.findTypeKeyOfType(reader, "startupMode", this.startupMode, StartupMode.TYPE_KEY);
            this.removeObsoleteProjects = reader.getBoolean("removeObsoleteProjects", this.removeObsoleteProjects);
        }
    }
}
