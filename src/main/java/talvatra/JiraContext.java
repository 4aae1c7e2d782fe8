/*
 * Implements IssueContext by delegating to the preferences and the UI settings. The exception is
 * getSettings, which loads the tracker settings from the file with the password store on the first
 * call and caches them. createPrompt builds a new prompt around the proxy password on every call.
 */
package talvatra;

import java.io.File;
import java.util.HashSet;

import com.miratra.app.gui.GuiContract;
import org.jetbrains.annotations.NotNull;

/**
 * What the JIRA message source needs of the application: the bug tracker settings, read from their
 * file when first asked for, the proxy settings and prompt, and the window bounds.
 */
final class JiraContext implements IssueContext {
    @NotNull
    private final ApplicationPreferences preferences;
    @NotNull
    private final UiSettings uiSettings;
    @NotNull
    private final File settingsFile;
    @NotNull
    private final PasswordStoreHandle passwords;
    /**
     * Null until the first call to getSettings, and read and written only under this object's
     * lock.
     */
    private BugtrackerSettings settings;

    JiraContext(@NotNull ApplicationPreferences preferences, @NotNull UiSettings uiSettings, @NotNull File settingsFile, @NotNull PasswordStoreHandle passwords) {
        this.preferences = preferences;
        this.uiSettings = uiSettings;
        this.settingsFile = settingsFile;
        this.passwords = passwords;
    }

    @Override
    public synchronized BugtrackerSettings getSettings() {
        // Synchronized, so two threads calling at the same time still load the file only once.
        // Later calls return the same instance, even if the file changes on disk.
        if (settings == null) {
            settings = BugtrackerSettings.load(settingsFile, passwords, new HashSet());
        }
        return settings;
    }

    @Override
    public HttpProxySettings getHttpConfig() {
        return preferences.getProxySettings();
    }

    @Override
    public GuiContract getLayoutSettings() {
        return uiSettings.getBoundsAndTableSettings();
    }

    @Override
    public AuthenticationPrompt createPrompt(DialogDisplayer dialogDisplayer) {
        // A new prompt on every call, tied to the given displayer.
        return new SmartFileMonitorTask(preferences.getProxyPassword(), dialogDisplayer);
    }
}
