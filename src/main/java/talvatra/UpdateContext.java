/*
 * Adapts the application's preferences, callbacks and license to the workspace context that the
 * update notifications read. Proxy data come from the preferences, build data from the static
 * build info, and the name from the license.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the update notifications need of the application: its proxy settings and prompt, its
 * background runner, the running build and the licensee.
 */
final class UpdateContext implements WorkspaceContext {
    @NotNull
    private final ApplicationPreferences preferences;
    @NotNull
    private final Callbacks callbacks;
    @NotNull
    private final License license;

    UpdateContext(@NotNull ApplicationPreferences preferences, @NotNull Callbacks callbacks, @NotNull License license) {
        this.preferences = preferences;
        this.callbacks = callbacks;
        this.license = license;
    }

    @NotNull
    @Override
    public HttpProxySettings getPaths() {
        return preferences.getProxySettings();
    }

    @NotNull
    @Override
    public AuthenticationPrompt resolve(@Nullable DialogDisplayer displayer) {
        // A new prompt is built on every call from the stored proxy password and the given
        // displayer, which may be null.
        return new SmartFileMonitorTask(preferences.getProxyPassword(), displayer);
    }

    @NotNull
    @Override
    public Callbacks getView() {
        return callbacks;
    }

    @NotNull
    @Override
    public AppInfo getBuild() {
        return AppInfo.getBuildInfo();
    }

    /**
     * Passed on exactly as the license gives it; the annotation allows null.
     */
    @Nullable
    @Override
    public String getName() {
        return license.getName();
    }
}
