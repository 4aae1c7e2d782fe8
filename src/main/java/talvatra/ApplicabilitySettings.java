/*
 * Holds one applicability level for each kind of drive and for a list of custom paths, and reads
 * and writes them through SettingsCodec. StatusResolver reads the getters to decide how a path is
 * treated. Each getter fills a null field with its default on first call. After that the default
 * is also what accept(ConfigWriter) writes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ApplicabilitySettings implements Visitable {
    /**
     * Left null until it is set, read through its getter, or loaded by accept(ConfigReader); each
     * getter below supplies the default.
     */
    private Applicability fixedDriveApplicability;
    private Applicability removableDriveApplicability;
    private Applicability cdromDriveApplicability;
    private Applicability networkShareApplicability;
    private Applicability ramdiskApplicability;
    private Applicability unknownDriveApplicability;
    private Applicability customApplicability;
    /**
     * Final list that is changed only in place: setCustomPaths and the reader fill it, and
     * getCustomPaths exposes it read-only.
     */
    private final List customPaths;

    public ApplicabilitySettings() {
        this.customPaths = new ArrayList();
    }

    /**
     * Fixed drives default to STATUS, the highest level; every other getter except the unknown
     * drive one defaults to COMMANDS.
     */
    public Applicability getFixedDriveApplicability() {
        if (fixedDriveApplicability == null) {
            fixedDriveApplicability = Applicability.STATUS;
        }
        return fixedDriveApplicability;
    }

    public void setFixedDriveApplicability(Applicability applicability) {
        this.fixedDriveApplicability = applicability;
    }

    public Applicability getRemovableDriveApplicability() {
        if (removableDriveApplicability == null) {
            removableDriveApplicability = Applicability.COMMANDS;
        }
        return removableDriveApplicability;
    }

    public void setRemovableDriveApplicability(Applicability applicability) {
        this.removableDriveApplicability = applicability;
    }

    public Applicability getCdromDriveApplicability() {
        if (cdromDriveApplicability == null) {
            cdromDriveApplicability = Applicability.COMMANDS;
        }
        return cdromDriveApplicability;
    }

    public void setCdromDriveApplicability(Applicability applicability) {
        this.cdromDriveApplicability = applicability;
    }

    public Applicability getNetworkShareApplicability() {
        if (networkShareApplicability == null) {
            networkShareApplicability = Applicability.COMMANDS;
        }
        return networkShareApplicability;
    }

    public void setNetworkShareApplicability(Applicability applicability) {
        this.networkShareApplicability = applicability;
    }

    public Applicability getRamdiskApplicability() {
        if (ramdiskApplicability == null) {
            ramdiskApplicability = Applicability.COMMANDS;
        }
        return ramdiskApplicability;
    }

    public void setRamdiskApplicability(Applicability applicability) {
        this.ramdiskApplicability = applicability;
    }

    /**
     * Unknown drive types default to NONE, the lowest level.
     */
    public Applicability getUnknownDriveApplicability() {
        if (unknownDriveApplicability == null) {
            unknownDriveApplicability = Applicability.NONE;
        }
        return unknownDriveApplicability;
    }

    public void setUnknownDriveApplicability(Applicability applicability) {
        this.unknownDriveApplicability = applicability;
    }

    public Applicability getCustomApplicability() {
        if (customApplicability == null) {
            customApplicability = Applicability.COMMANDS;
        }
        return customApplicability;
    }

    public void setCustomApplicability(Applicability applicability) {
        this.customApplicability = applicability;
    }

    /**
     * Returns an unmodifiable view over the internal list, so later setCustomPaths calls show
     * through a view that is already held.
     */
    public List getCustomPaths() {
        return Collections.unmodifiableList(this.customPaths);
    }

    /**
     * Replaces the contents rather than the list. Clearing first means duplicates from earlier
     * calls do not build up.
     */
    public void setCustomPaths(final Collection collection) {
        this.customPaths.clear();
        this.customPaths.addAll(collection);
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        SettingsCodec.putTypeKey(writer, "fixedDriveApplicability", fixedDriveApplicability);
        SettingsCodec.putTypeKey(writer, "removableDriveApplicability", removableDriveApplicability);
        SettingsCodec.putTypeKey(writer, "cdromDriveApplicability", cdromDriveApplicability);
        SettingsCodec.putTypeKey(writer, "networkShareApplicability", networkShareApplicability);
        SettingsCodec.putTypeKey(writer, "ramdiskApplicability", ramdiskApplicability);
        SettingsCodec.putTypeKey(writer, "unknownDriveApplicability", unknownDriveApplicability);
        SettingsCodec.putTypeKey(writer, "customApplicability", customApplicability);
        SettingsCodec.putFileList(writer, "customPaths", customPaths);
    }

    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        fixedDriveApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "fixedDriveApplicability", fixedDriveApplicability, Applicability.VALUES);
        removableDriveApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "removableDriveApplicability", removableDriveApplicability, Applicability.VALUES);
        cdromDriveApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "cdromDriveApplicability", cdromDriveApplicability, Applicability.VALUES);
        networkShareApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "networkShareApplicability", networkShareApplicability, Applicability.VALUES);
        ramdiskApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "ramdiskApplicability", ramdiskApplicability, Applicability.VALUES);
        unknownDriveApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "unknownDriveApplicability", unknownDriveApplicability, Applicability.VALUES);
        customApplicability = (Applicability)SettingsCodec.findTypeKeyInList(reader, "customApplicability", customApplicability, Applicability.VALUES);
        SettingsCodec.getFileList(reader, "customPaths", customPaths);
    }
}
