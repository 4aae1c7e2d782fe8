/*
 * Holds six on/off switches for which files the file view lists, and saves and restores them
 * through the two Visitable accept methods. The writer form stores each flag under a string key,
 * and the reader form loads the flags back under the same keys. A new instance starts from the
 * constructor defaults, and reading a config overwrites only the keys it contains, so the reader
 * should run on a freshly built or already populated instance.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Filter flags for the file view; defaults show recursive, unversioned, remote-changed and
 * change-set files, and hide unchanged and ignored files.
 */
public final class FileFilterSettings implements Visitable {

    /**
     * Each flag is independent: no setter checks or adjusts another flag, and no combination is
     * rejected.
     */
    private boolean viewRecursive;
    private boolean viewUnversionedFiles;
    private boolean viewUnchangedFiles;
    private boolean viewRemoteChanged;
    private boolean viewAssignedToChangeSet;
    private boolean viewIgnoredFiles;

    public FileFilterSettings() {
        this.viewRecursive = true;
        this.viewUnversionedFiles = true;
        this.viewUnchangedFiles = false;
        this.viewRemoteChanged = true;
        this.viewAssignedToChangeSet = true;
        this.viewIgnoredFiles = false;
    }

    public boolean isViewRecursive() {
        return this.viewRecursive;
    }

    /**
     * Setters write the value straight through and notify nothing, so a view that already shows
     * files must be refreshed separately.
     */
    public void setViewRecursive(boolean recursive) {
        this.viewRecursive = recursive;
    }

    public boolean isViewIgnoredFiles() {
        return this.viewIgnoredFiles;
    }

    public void setViewIgnoredFiles(boolean ignored) {
        this.viewIgnoredFiles = ignored;
    }

    public boolean isViewUnversionedFiles() {
        return this.viewUnversionedFiles;
    }

    public void setViewUnversionedFiles(boolean unversioned) {
        this.viewUnversionedFiles = unversioned;
    }

    public boolean isViewUnchangedFiles() {
        return this.viewUnchangedFiles;
    }

    public void setViewUnchangedFiles(boolean unchanged) {
        this.viewUnchangedFiles = unchanged;
    }

    public boolean isViewRemoteChanged() {
        return this.viewRemoteChanged;
    }

    public void setViewRemoteChanged(boolean remoteChanged) {
        this.viewRemoteChanged = remoteChanged;
    }

    public boolean isViewAssignedToChangeSet() {
        return this.viewAssignedToChangeSet;
    }

    public void setViewAssignedToChangeSet(boolean assignedToChangeSet) {
        this.viewAssignedToChangeSet = assignedToChangeSet;
    }

    // Config

    @Override
    public void accept(@NotNull ConfigWriter writer) {
        // The reader looks each key up by name, so the order of these calls doesn't matter; only
        // the key strings must match those in the reader method.
        writer.setBoolean("viewRecursive", this.viewRecursive);
        writer.setBoolean("viewIgnoredFiles", this.viewIgnoredFiles);
        writer.setBoolean("viewUnversionedFiles", this.viewUnversionedFiles);
        writer.setBoolean("viewUnchangedFiles", this.viewUnchangedFiles);
        // The "viewRemoteChanged2" key must stay the same in both accept methods or the saved
        // value will not be read back.
        writer.setBoolean("viewRemoteChanged2", this.viewRemoteChanged);
        writer.setBoolean("viewAssignedToChangeSet", this.viewAssignedToChangeSet);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        // Missing keys keep their current values, so the constructor defaults apply to older
        // configs.
        this.viewRecursive = reader.getBoolean("viewRecursive", this.viewRecursive);
        this.viewIgnoredFiles = reader.getBoolean("viewIgnoredFiles", this.viewIgnoredFiles);
        this.viewUnversionedFiles = reader.getBoolean("viewUnversionedFiles", this.viewUnversionedFiles);
        this.viewUnchangedFiles = reader.getBoolean("viewUnchangedFiles", this.viewUnchangedFiles);
        // Reads the same suffixed key the writer uses; a config without that key leaves the
        // constructor default of true.
        this.viewRemoteChanged = reader.getBoolean("viewRemoteChanged2", this.viewRemoteChanged);
        this.viewAssignedToChangeSet = reader.getBoolean("viewAssignedToChangeSet", this.viewAssignedToChangeSet);
    }
}
