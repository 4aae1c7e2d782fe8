package talvatra;

import com.miratra.app.gui.ColumnTableSettings;

/**
 * Keeps the dock layout as a string between sessions and supplies the column table settings that
 * the files table loads.
 */
public abstract interface LayoutStore {
    String getLayout();

    void setLayout(String layout);

    ColumnTableSettings getLayoutPreferences();
}
