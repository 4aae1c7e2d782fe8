/*
 * Supplies fixed English titles for the committable-files and directory selection dialogs.
 */
package talvatra;

public final class ActionTitles {

    public static String getSelectCommittableFilesTitle() {
        return "Select Committable Files";
    }

    public static String getSelectDirectoryTitle() {
        return "Select Directory";
    }
}
