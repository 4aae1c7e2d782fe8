/*
 * Supplies the fixed English texts of the check-out wizard. These are its window and page titles,
 * an options heading, two confirmation dialogs and a cancel label. One dialog asks before checking
 * out a directory that holds trunk, branches or tags, and the other asks before checking out a
 * directory that is not a trunk. Both dialogs use the same title and action label.
 */
package talvatra;

/**
 * Texts of the wizard that checks out a repository directory as a new project.
 */
final class WorkspaceMessages {

    /**
     * Never instantiated; every text comes from a static getter.
     */
    private WorkspaceMessages() {
    }

    public static String getWindowTitle() {
        return "Check Out Project";
    }

    public static String getPageName() {
        return "Repository";
    }

    public static String getTitle() {
        return "Select the repository directory to check out.";
    }

    public static String getOptionsTitle() {
        return "Options";
    }

    public static String getConfirmTitle() {
        return "Check Out Project";
    }

    public static String getConfirmMessage() {
        return "The selected directory contains trunk, branches or tags. Do you really want to check out all of them?";
    }

    public static String getConfirmAction() {
        return "Check Out";
    }

    public static String getDeleteTitle() {
        return "Check Out Project";
    }

    /**
     * Despite the Delete prefix, this question is about checking out a directory that is not a
     * trunk.
     */
    public static String getDeleteMessage() {
        return "The selected directory is not a trunk. Do you really want to check it out?";
    }

    public static String getDeleteAction() {
        return "Check Out";
    }

    public static String getCancelText() {
        return "Cancel";
    }
}
