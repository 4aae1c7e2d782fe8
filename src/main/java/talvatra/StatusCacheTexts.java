/*
 * Fixed English strings for the status cache dialog, its confirmation prompts and its error
 * message, plus a configure title derived from the configure label.
 */
package talvatra;

public class StatusCacheTexts {
    /**
     * The configure label with an ellipsis added by DialogMessages; it serves as the action name,
     * while the plain label serves as the dialog title.
     */
    public static String getConfigureTitle() {
        return DialogMessages.withEllipsis(getConfigureLabel());
    }

    public static String getClearAllDescription() {
        return "Clear all cached status information";
    }

    public static String getConfigureLabel() {
        return "Configure Status Cache";
    }

    public static String getStatusCacheLabel() {
        return "Status Cache";
    }

    /**
     * Shown with getServiceWarning and getContinueLabel when OK is pressed with an empty root
     * list.
     */
    public static String getNoRootsMessage() {
        return "You have selected no Cache Root paths. Do you actually want to cache no status information?";
    }

    public static String getServiceWarning() {
        return "If you don't want to use a Status Cache, you should consider to stop the background process (service) permanently.";
    }

    public static String getContinueLabel() {
        return "Continue";
    }

    /**
     * Shown with getClearWarning and getClearLabel when clearing is selected.
     */
    public static String getClearConfirmQuestion() {
        return "Do you really want to clear all cached Status information?";
    }

    public static String getClearWarning() {
        return "Clearing the Status information should not be necessary for normal operation. Make sure that no other processes (TalvaTra, Windows Explorer, etc.) are currently accessing the Status Cache.";
    }

    public static String getClearLabel() {
        return "Clear";
    }

    /**
     * Paired with getStartServiceHint when fetching the roots returns null.
     */
    public static String getNoCacheFoundMessage() {
        return "No running Status Cache could be found.";
    }

    public static String getStartServiceHint() {
        return "Please make sure that the corresponding service or background process is running.";
    }
}
