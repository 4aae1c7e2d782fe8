/*
 * Holds the graph window's layout string and file table settings, and moves them to and from
 * configuration through the two accept methods. getLayoutPreferences creates the table settings on
 * first use. Reading replaces both values, and writing stores whatever they are at that moment.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted settings for the graph window: a layout string and file table settings, stored under
 * the keys "layout" and "fileTable".
 */
public final class RevisionGraphWindowSettings implements LayoutStore, Visitable {

    private String layout;
    private com.miratra.app.gui.ColumnTableSettings fileTable;

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public void setLayout(@NotNull String layout) {
        // A null layout is rejected with an IllegalArgumentException naming argument 0, so layout
        // is null only before it is first set or after a read finds no key.
        if (layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        }

        this.layout = layout;
    }

    @Override
    @NotNull
    public com.miratra.app.gui.ColumnTableSettings getLayoutPreferences() {
        // Created lazily, so callers get a non-null instance even before any settings have been
        // read.
        if (fileTable == null) {
            fileTable = new com.miratra.app.gui.ColumnTableSettings();
        }

        return fileTable;
    }

    @Override
    public void accept(@NotNull ConfigWriter configWriter) throws ConfigException {
        if (configWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        }

        // Both values are written as they stand; fileTable is still null here unless
        // getLayoutPreferences or a read has set it.
        configWriter.setString("layout", layout);
        configWriter.setNode("fileTable", fileTable);
    }

    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            // A missing "layout" key leaves layout null. The current fileTable serves as the
            // default when its node is absent.
            layout = reader.getString("layout", null);
            fileTable = (com.miratra.app.gui.ColumnTableSettings)reader.getNode("fileTable", fileTable);
            return;
        }
    }
}
