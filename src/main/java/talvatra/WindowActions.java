/*
 * Supplies the browser's fixed English texts: menu category names used by BrowserActions, prompts
 * for RepositoryBrowserPanel and the browser window title.
 */
package talvatra;

public final class WindowActions {

    /**
     * These category getters give the titles of five of the seven BrowserActions menus; the Window
     * and Help titles come from CommonTexts.
     */
    public static String getEditCategory() {
        return "Edit";
    }

    public static String getModifyCategory() {
        return "Modify";
    }

    public static String getQueryCategory() {
        return "Query";
    }

    public static String getRepositoryCategory() {
        return "Repository";
    }

    /**
     * Label of the window menu entry that brings a window to the front.
     */
    public static String getShowWindowLabel() {
        return "Show Window";
    }

    public static String getViewCategory() {
        return "View";
    }

    /**
     * Example: uri "/trunk" with revision 42 gives "Revision 42 of /trunk - Repository Browser",
     * and with a null revision "HEAD of /trunk - Repository Browser"; a null uri gives just
     * "Repository Browser" and ignores the revision.
     */
    public static String getWindowTitle(String uri, Long revision) {
        StringBuilder buffer = new StringBuilder();

        if (uri != null) {
            if (revision != null) {
                buffer.append("Revision ");
                buffer.append(revision.longValue());
            } else {
                buffer.append("HEAD");
            }

            buffer.append(" of ");
            buffer.append(uri);
            buffer.append(" - ");
        }

        buffer.append("Repository Browser");
        return buffer.toString();
    }

    public static String getBrowseTitle() {
        return "Browse Repository";
    }

    public static String getSelectRepositoryPrompt() {
        return "Select the repository to browse";
    }

    public static String getRepositoryHint() {
        return "You may select a known repository location from the popup or enter a new one.";
    }

    public static String getOpenLabel() {
        // DialogMessages adds the ellipsis; BrowserActions uses the result as the OPEN_PROFILE
        // caption.
        return DialogMessages.withEllipsis("Open");
    }

    public static String getNewBrowserTitle() {
        return "New Repository Browser";
    }

    public static String getBrowseSummary() {
        return "Browse a repository.";
    }

    public static String getOpenInBrowserLabel() {
        return "Open in Repository Browser";
    }

    public static String getBrowseLabel() {
        return "Browse";
    }

    public static String getPerspectivesAction() {
        return "Perspectives";
    }
}
