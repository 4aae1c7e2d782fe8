/*
 * Connection base for a JIRA URL that always ends with a slash, logging to jira-plugin.log in the
 * settings directory.
 */
package talvatra;

import java.io.File;

public final class JiraConnection extends ConnectionBase {
    /**
     * Read once from a system property when the class loads.
     */
    private static final boolean debugLogging = Boolean.getBoolean("talvatra.plugin.jira.debug-logging");

    public JiraConnection(String url, BugtrackerSettings settings, DialogDisplayer displayer) {
        // Arguments are evaluated left to right, so url and settings are null-checked before
        // endsWith and getSettingsDir use them; "host/jira" becomes "host/jira/".
        super(checkNotNull(url, "0").endsWith("/")?url:url + "/", "JIRA", checkNotNull(settings, "1"), new File(settings.getSettingsDir(), "jira-plugin.log"), debugLogging, displayer);
    }

    private static <T> T checkNotNull(T value, String paramIndex) {
        if(value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            return value;
        }
    }
}
