/*
 * Holds a window's layout string and two ColumnTableSettings nodes, and moves them to and from a
 * configuration through the two accept methods. The getters create a node on first use, so a node
 * is written as an object only if it was requested or read before the write; otherwise it is
 * written as null. accept(reader) replaces all three fields, so values obtained earlier from the
 * getters may no longer be the ones held.
 */
package talvatra;

import com.miratra.app.gui.ColumnTableSettings;

/**
 * Persists the layout string plus two UiSettings nodes, and creates the settings objects lazily on
 * first read.
 */
public final class LogLayoutSettings implements LayoutStore, Visitable {
    private String layout;
    private ColumnTableSettings treeUiSettings;
    private ColumnTableSettings fileTable;

    @Override
    public String getLayout() {
        return this.layout;
    }

    @Override
    public void setLayout(String layout) {
        // Null is rejected, so the layout becomes null only through accept(reader) when the key is
        // missing, or stays null if it was never set.
        if(layout != null) {
            this.layout = layout;
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }

    @Override
    public ColumnTableSettings getLayoutPreferences() {
        // The node behind getLayoutPreferences is the one stored under "fileTable", and the same
        // instance is returned on every call until accept(reader) replaces it.
        if(this.fileTable == null) {
            this.fileTable = new ColumnTableSettings();
        }

        ColumnTableSettings fileTable = this.fileTable;
        if(fileTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return fileTable;
        }
    }

    public ColumnTableSettings getTreeUiSettings() {
        // This is the same lazy creation as getLayoutPreferences, for the node stored under
        // "treeUiSettings".
        if(this.treeUiSettings == null) {
            this.treeUiSettings = new ColumnTableSettings();
        }

        return this.treeUiSettings;
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        if(writer != null) {
            writer.setString("layout", this.layout);
            // The nodes are written as currently held, so settings never requested may be null at
            // write time.
            writer.setNode("treeUiSettings", this.treeUiSettings);
            writer.setNode("fileTable", this.fileTable);
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }

    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        if(reader != null) {
            this.layout = reader.getString("layout", (String)null);
            // The current objects serve as defaults, so a missing node keeps what is already
            // there. The layout, in contrast, resets to null when absent.
            this.treeUiSettings = (ColumnTableSettings)reader.getNode("treeUiSettings", this.treeUiSettings);
            this.fileTable = (ColumnTableSettings)reader.getNode("fileTable", this.fileTable);
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }
}
