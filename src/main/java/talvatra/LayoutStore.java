package talvatra;

import com.miratra.common.gui.LayoutPreferences;

/**
 * Storage for the dock layout string, which is null when nothing has been saved, and for the
 * column layout preferences.
 */
public abstract interface LayoutStore {
    String getLayout();

    void setLayout(String layout);

    LayoutPreferences getLayoutPreferences();
}
