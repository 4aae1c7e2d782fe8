/*
 * Supplies fixed short column headings for the property renderers; each getter returns a constant
 * string, and the keywords heading is shortened to "Keyw.".
 */
package talvatra;

public final class PropertyLabels {

    public static String getEolLabel() {
        return "EOL";
    }

    public static String getKeywordsLabel() {
        return "Keyw.";
    }

    public static String getMimeTypeLabel() {
        return "Type";
    }

    public static String getNeedsLockLabel() {
        return "Needs Lock";
    }

    public static String getExecutableLabel() {
        return "Executable";
    }

    public static String getMergeInfoLabel() {
        return "Merge Info";
    }

}
