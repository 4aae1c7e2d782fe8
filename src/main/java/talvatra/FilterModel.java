/*
 * Holds the export settings (output file, format, style sheet), a flag for reporting only changed
 * revisions, and a filter configuration, and persists them through a ConfigWriter/ConfigReader
 * visitor pair. accept(ConfigWriter) stores each field under a fixed key. accept(ConfigReader)
 * reads each key back and passes the field's current value as the fallback argument. The filter
 * configuration starts as null and is filled from ChangeListModel.defaultSettings() the first time
 * the getter runs.
 */
package talvatra;

import java.io.File;

public final class FilterModel implements Visitable {
    /**
     * Starts as true until a setter call or a stored value changes it.
     */
    private boolean reportOnlyActuallyChangedRevisions = true;
    private File exportOutputFile;
    private OutputFormat exportFormat;
    private File exportStyleSheetFile;
    /**
     * Null until getFilterConfiguration creates the default or accept(ConfigReader) loads a node.
     */
    private FilterState filterConfiguration;

    public boolean getReportOnlyActuallyChangedRevisions() {
        return this.reportOnlyActuallyChangedRevisions;
    }

    public void setReportOnlyActuallyChangedRevisions(boolean b) {
        this.reportOnlyActuallyChangedRevisions = b;
    }

    public File getExportOutputFile() {
        return this.exportOutputFile;
    }

    public void setExportOutputFile(File file) {
        this.exportOutputFile = file;
    }

    public OutputFormat getExportFormat() {
        return this.exportFormat;
    }

    public void setExportFormat(OutputFormat outputFormat) {
        this.exportFormat = outputFormat;
    }

    public File getExportStyleSheetFile() {
        return this.exportStyleSheetFile;
    }

    public void setExportStyleSheetFile(File file) {
        this.exportStyleSheetFile = file;
    }

    public FilterState getFilterConfiguration() {
        // The default is created lazily, so this getter never returns null. accept(ConfigWriter)
        // reads the field directly, so it sees null if this getter was never called and no node
        // was loaded.
        if (this.filterConfiguration == null) {
            this.filterConfiguration = ChangeListModel.defaultSettings();
        }
        return this.filterConfiguration;
    }

    @Override
    public void accept(ConfigWriter configWriter) throws ConfigException {
        // The message numbers parameters from 0, so "0" names configWriter.
        if (configWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        configWriter.setBoolean("reportOnlyActuallyChangedRevisions", this.reportOnlyActuallyChangedRevisions);
        SettingsCodec.putFile(configWriter, "exportOutputFile", this.exportOutputFile);
        // The format is stored as a type key rather than as an object, and is read back with
        // findTypeKeyOfType.
        SettingsCodec.putTypeKey(configWriter, "exportFormat", this.exportFormat);
        SettingsCodec.putFile(configWriter, "exportStyleSheetFile", this.exportStyleSheetFile);
        // The key "filterConfiguration2" must match the one read in accept(ConfigReader), or the
        // node will not load back.
        configWriter.setNode("filterConfiguration2", this.filterConfiguration);
    }

    @Override
    public void accept(ConfigReader configReader) throws ConfigException {
        if (configReader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each read passes the field's present value as the fallback, so the in-memory value is
        // the one offered when a key has nothing stored.
        this.reportOnlyActuallyChangedRevisions = configReader.getBoolean("reportOnlyActuallyChangedRevisions", this.reportOnlyActuallyChangedRevisions);
        this.exportOutputFile = SettingsCodec.getFile(configReader, "exportOutputFile", this.exportOutputFile);
        // The lookup is limited to OutputFormat by the class argument, and the cast relies on
        // that.
        this.exportFormat = (OutputFormat) SettingsCodec.findTypeKeyOfType(configReader, "exportFormat", this.exportFormat, OutputFormat.class);
        this.exportStyleSheetFile = SettingsCodec.getFile(configReader, "exportStyleSheetFile", this.exportStyleSheetFile);
        // The node comes back untyped and is cast to FilterState, so the stored node must hold
        // that type.
        this.filterConfiguration = (FilterState) configReader.getNode("filterConfiguration2", this.filterConfiguration);
    }
}
