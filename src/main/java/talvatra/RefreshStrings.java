/*
 * Holds the English captions of the refresh commands and preferences as static methods that return
 * literal strings, with no lookup or translation.
 */
package talvatra;

/**
 * Labels for the refresh actions of the main menu and the refresh preferences page.
 */
final class RefreshStrings {

    private RefreshStrings() {
    }

    /**
     * refreshCaption, getRefreshAction and getRefreshTitle return the same word, each as its own
     * literal, so changing one leaves the other two unchanged.
     */
    public static String refreshCaption() {
        return "Refresh";
    }

    public static String manualRefreshLabel() {
        return "Manual refresh";
    }

    public static String recursiveUnversionedScanLabel() {
        return "Scan unversioned directories recursively";
    }

    /**
     * Same text as getRemoteRefShortLabel, but a separate literal.
     */
    public static String remoteRefreshHeading() {
        return "Remote State";
    }

    public static String remoteRefreshWithLocalLabel() {
        return "Refresh Remote State together with local refresh";
    }

    public static String includeExternalsLabel() {
        return "Include externals";
    }

    public static String scanLocksLabel() {
        return "Scan for locks";
    }

    public static String getRefreshAction() {
        return "Refresh";
    }

    public static String getRefreshTitle() {
        return "Refresh";
    }

    public static String getRefreshDescription() {
        // Differs from getRemoteRefreshDescription only in saying local instead of remote state.
        return "Refreshes the local state of the selected files and directories";
    }

    public static String getRemoteRefreshLabel() {
        return "Refresh Remote State";
    }

    public static String getRemoteRefShortLabel() {
        return "Remote State";
    }

    public static String getRemoteRefreshDescription() {
        return "Refreshes the remote state of the selected files and directories";
    }

    public static String getClearRemoteStateLabel() {
        return "Clear Remote State";
    }
}
