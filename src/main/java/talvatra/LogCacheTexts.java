/*
 * Holds the label of the rebuild-log-cache entry, with an ellipsis added.
 */
package talvatra;

/**
 * Texts of the log cache entries.
 */
public final class LogCacheTexts {
    private LogCacheTexts() {
    }

    public static String getRebuildLogCache() {
        return DialogMessages.withEllipsis("Rebuild Log Cache");
    }
}
