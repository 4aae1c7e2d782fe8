/*
 * Supplies the labels and texts for the open action and its large-selection warning. The two
 * message builders lowercase the action label. For example, confirmMessage(12, "Open") gives "Do
 * you really want to open 12 files at once?"
 */
package talvatra;

public final class WarningMessages {
    public static String openLabel() {
        return "Open";
    }

    public static String confirmMessage(int files, String actionLabel) {
        return "Do you really want to " + actionLabel.toLowerCase() + ' ' + files + " files at once?";
    }

    public static String limitMessage(int maxFiles, String actionLabel) {
        return "This warning occurs when you try to " + actionLabel.toLowerCase() + " more than " + maxFiles
                + " files at once. You can change this limit in the Preferences.";
    }

    public static String limitPrefLabel() {
        return "Don't open or compare more than";
    }

    public static String filesAtOnceLabel() {
        return "files at once";
    }

    public static String openActionLabel() {
        return "Open";
    }
}
