/*
 * Supplies the fixed English texts for the log cache dialogs and actions. The texts cover
 * creating, rebuilding, deleting and listing caches, and making a copy of a cache with
 * confidential information removed. Each method builds its string on every call and keeps no
 * state. Action labels go through DialogMessages.withEllipsis. Some texts insert a RepoUrl's
 * display string or the author from the build information. Multi-sentence texts are joined with a
 * leading space on each appended sentence.
 */
package talvatra;

public final class CacheMessages {
    public static String getTitle() {
        return "Log Cache";
    }

    /**
     * CacheLocationDialog passes its skipHidden flag here. True gives the "has to be initialized
     * now" text, used when the skip option is hidden.
     */
    public static String getNoCacheMessage(final boolean firstUsage) {
        return firstUsage
                ? "No cached log information could be found. The log cache has to be initialized now."
                : "Could not find cached log information. Using a cache will speed up all log-based operations of TalvaTra.";
    }

    public static String getLargeRepositoryWarning() {
        // Each appended part starts with a space so that the sentences join into one paragraph.
        final StringBuilder b = new StringBuilder();
        b.append("Warning! This repository seems to be quite large.");
        b.append(" This can cause troubles with the initial creation (log) of the cache.");
        b.append(" If there will be no progress, restart TalvaTra and let TalvaTra clean up the cache.");
        b.append(" Then, for the next cache initialization choose to create the cache only");
        b.append(" for your current project's URL, but not the whole repository.");
        return b.toString();
    }

    public static String getPartialCacheNote() {
        final StringBuilder b = new StringBuilder();
        b.append("Note! Creating a cache only for a part instead of the whole repository is in general NOT RECOMMENDED.");
        b.append(" Choose this option only, if the repository is large.");
        return b.toString();
    }

    /**
     * Calls toDisplayString on rootUrl, so a null rootUrl throws NullPointerException.
     */
    public static String getRemoveCacheQuestion(final RepoUrl rootUrl) {
        return "Do you want to remove the cached information for " + rootUrl.toDisplayString() + "?";
    }

    public static String getEmptyCacheMessage() {
        final StringBuilder b = new StringBuilder();
        b.append("The cached information is empty.");
        b.append(" This can happen after quitting TalvaTra immediately after choosing to create the");
        b.append(" cache or because the initial cache creation has failed due to a large repository.");
        b.append(" In the latter case, it will be better to remove the cache.");
        return b.toString();
    }

    public static String getRebuildCacheQuestion(final RepoUrl rootUrl) {
        return "Do you want to rebuild the log cache for " + rootUrl.toDisplayString() + "?";
    }

    public static String getInvalidCacheMessage() {
        return "The currently cached log information is invalid (probably the repository has been replaced on the server).";
    }

    public static String getCreateCacheButton() {
        return "Create Cache";
    }

    public static String getRebuildButton() {
        return "Rebuild";
    }

    public static String getWholeRepositoryOption() {
        return "Create cache for whole repository at";
    }

    public static String getModuleOnlyOption() {
        return "Create cache only for module at";
    }

    public static String getSkipCacheOption() {
        return "Skip cache and perform logs directly";
    }

    /**
     * The ellipsis marks an action that opens a further dialog. The same applies to the other
     * withEllipsis labels.
     */
    public static String getManageCachesAction() {
        return DialogMessages.withEllipsis("Manage Log Caches");
    }

    public static String getRebuildCacheTitle() {
        return "Rebuild Log Cache";
    }

    public static String getRebuildCacheSubtitle() {
        return "Rebuild the local Log Cache";
    }

    public static String getRebuildCacheInfo() {
        return "Rebuilding a Log Cache can be necessary after log information, e.g. the Commit Message, of certain revisions has been changed in the Repository.";
    }

    public static String getRevisionsLabel() {
        return "Revisions";
    }

    public static String getSelectLocationMessage() {
        return "Select for which location the Log Cache shall be created.";
    }

    public static String getNoCachesMessage() {
        return "There are currently no Log Caches.";
    }

    public static String getObfuscateCacheAction() {
        // Built from the title so that the action label and the dialog title always match.
        return DialogMessages.withEllipsis(getObfuscateCacheTitle());
    }

    public static String getObfuscateCacheTitle() {
        return "Obfuscate Log Cache";
    }

    public static String getCacheLabel() {
        return "Cache";
    }

    public static String getOutputFileLabel() {
        return "Output File";
    }

    public static String getMapFileLabel() {
        return "Map File";
    }

    public static String getObfuscateCacheDescription() {
        return "Create a Log Cache copy without confidential information";
    }

    public static String getObfuscateCacheInfo() {
        // The recipient is the author named in the build information.
        return "If requested, obfuscated Log Caches can be sent to " + BuildInfo2.getAuthor() + " to trace Log Cache-related problems.";
    }

    public static String getOutputFileInfo() {
        // The name is the same build-information author used in the preceding info text.
        return "The Output File contains the obfuscated Log Cache and should be sent to " + BuildInfo2.getAuthor() + ".";
    }

    public static String getMapFileInfo() {
        // Explains that the map file links real repository paths to the masked ones and should
        // stay with the user.
        return "The Map File contains the mapping from real repository path to obfuscated path. Use this file to manually map the problematic paths (according to your problem) to obfuscated paths and include the obfuscated ones in the email; DON'T include the map file itself in the email, but keep it for further correspondence.";
    }

    public static String getRootUrlColumn() {
        return "Root URL";
    }

    public static String getLogTypeColumn() {
        return "Log Type";
    }

    public static String getDeleteButton() {
        return "Delete";
    }

    public static String getDeleteCacheQuestion() {
        // The wording covers deleting one or several caches with the same question.
        return "You are about to delete at least one local Log Cache, do you want to proceed?";
    }

    public static String getDeleteCacheInfo() {
        // Describes the cases where deleting a cache is needed, such as splitting one cache into
        // caches for child URLs.
        return "Deleting a Log Cache should only be necessary when planning to replace one Log Cache for one URL by several caches for child URLs or vice versa or to force TalvaTra to perform logs directly against the repository.";
    }

    public static String getManageCachesTitle() {
        return "Manage Log Caches";
    }

    public static String getRebuildAction() {
        return DialogMessages.withEllipsis("Rebuild");
    }
}
