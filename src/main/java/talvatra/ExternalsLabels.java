/*
 * Fixed English labels for the externals dialogs. Only the externals title goes through
 * DialogMessages.withEllipsis; the rest are literal strings.
 */
package talvatra;

public final class ExternalsLabels {

    public static String getExternalsTitle() {
        return DialogMessages.withEllipsis("Externals");
    }

    public static String getEditTitle() {
        return "Edit Externals";
    }

    public static String getLocalPathLabel() {
        return "Local Path";
    }

    public static String getUrlLabel() {
        return "URL";
    }

    public static String getRevisionLabel() {
        return "Revision";
    }
}
