/*
 * Holds the main file table's column settings and its filter configuration, and persists both
 * through the ConfigWriter/ConfigReader visitor. The getters create empty defaults on first use,
 * so they never return null. The fields themselves can still be null and are written as null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ColumnTableSettings;

public final class FileTableSettings implements Visitable {
    private FindConfiguration filterConfiguration;
    private ColumnTableSettings mainFrameFileTable;

    public FileTableSettings() {
    }

    public ColumnTableSettings getMainFrameFileTable() {
        // Created on first use, so a table that was never configured still gets a usable settings
        // object.
        if(this.mainFrameFileTable == null) {
            this.mainFrameFileTable = new ColumnTableSettings();
        }

        return this.mainFrameFileTable;
    }

    /**
     * The columns the file table shows by default: those of the table settings themselves.
     */
    public ColumnTableSettings getAppearance() {
        return getMainFrameFileTable();
    }

    public FindConfiguration getFilterConfiguration() {
        if(this.filterConfiguration == null) {
            this.filterConfiguration = new FindConfiguration();
        }

        return this.filterConfiguration;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        // Writes the raw fields, so a part never requested through its getter is written as null.
        writer.setNode("mainFrameFileTable", this.mainFrameFileTable);
        writer.setNode("filterConfiguration", this.filterConfiguration);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        // A missing table node yields null, and the getter then recreates it; a missing filter
        // node keeps the current filter object.
        this.mainFrameFileTable = (ColumnTableSettings)reader.getNode("mainFrameFileTable", (Visitable)null);
        this.filterConfiguration = (FindConfiguration)reader.getNode("filterConfiguration", this.filterConfiguration);
    }
}
