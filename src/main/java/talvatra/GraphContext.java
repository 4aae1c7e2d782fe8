/*
 * Accessors from which the revision graph command reads its services. It holds no logic, and each
 * getter returns one collaborator.
 */
package talvatra;

/**
 * What the revision graph command needs: whether the feature is enabled, and the services its
 * log context is built from.
 */
public interface GraphContext {
    /**
     * The licence, which enables the revision graph only where it grants the licensed features.
     */
    Expirable getFeatures();

    /**
     * The locator of the open windows.
     */
    Locator getRepositoryInfo();

    Callbacks getTaskRunner();

    MessageEditorFactory getMessageEditorFactory();

    SettingsStore getSettings();

    ApplicationPreferences getPreferences();

    /**
     * The application context, which also serves as the SvnProvider.
     */
    ApplicationContext getApplicationContext();
}
