/*
 * Static English strings for the preferences action, the dialog's pages and options, and the
 * crash-reporting prompt. Each getter returns a literal, except two. getLocalizedPreferencesName
 * passes the preferences name through DialogMessages.withEllipsis, and getNoDescription returns
 * null.
 */
package talvatra;

public final class PreferencesLabels {

    /**
     * PreferencesAction.create uses this as the action name; getPreferencesName gives the same
     * text without the withEllipsis step.
     */
    public static String getLocalizedPreferencesName() {
        return DialogMessages.withEllipsis(getPreferencesName());
    }

    public static String getPreferencesDescription() {
        return "Change the project independent settings (preferences).";
    }

    public static String getPreferencesName() {
        return "Preferences";
    }

    public static String getRemoveObsoleteProjectsLabel() {
        return "Remove obsolete projects";
    }

    public static String getOnStartUpLabel() {
        return "On Start-Up";
    }

    public static String getActionsLabel() {
        return "Actions";
    }

    public static String getCommitLabel() {
        return "Commit";
    }

    public static String getUserInterfaceLabel() {
        return "User Interface";
    }

    public static String getProjectLabel() {
        return "Project";
    }

    public static String getAuthenticationLabel() {
        return "Authentication";
    }

    public static String getHideIgnoredDirectoriesLabel() {
        return "Hide ignored and repository-only directories according to View-menu filters";
    }

    public static String getUseBackgroundColorLabel() {
        return "Use background color in file table to indicate certain states";
    }

    public static String getShowTooltipsLabel() {
        return "Show file and directory tooltips";
    }

    public static String getNestInSystemTrayLabel() {
        return "Nest in System Tray";
    }

    public static String getFileNameMatchesLabel() {
        return "File Name Matches";
    }

    public static String getRecursionOptionsLabel() {
        return "Recursion Options";
    }

    public static String getBasicLabel() {
        return "Basic";
    }

    public static String getAdvancedDepthLabel() {
        return "Advanced (Depth)";
    }

    public static String getDetectTextMimeTypeLabel() {
        return "In case of svn:mime-type is binary, try to detect whether actually text type";
    }

    public static String getShellIntegrationLabel() {
        return "Shell Integration";
    }

    public static String getCrashReportingLabel() {
        return "Crash Reporting";
    }

    public static String getCrashReportingDescription() {
        return "Please help to improve TalvaTra's quality by automatically sending 'crash footprints' which do not contain any sensitive information. You can change this option later in the preferences.";
    }

    /**
     * Returns null, so callers that take a description from here must accept a missing one.
     */
    public static String getNoDescription() {
        return null;
    }
}
