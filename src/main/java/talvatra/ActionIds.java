/*
 * Declares one shared ActionId constant per named action, each built by ActionId.of from a fixed
 * string when the class is first initialized. Callers use these static fields instead of repeating
 * the literals, so changing a string here changes what every user of that field passes to
 * ActionId.of. Most strings are the field name in lower case with hyphens between words:
 * windowChangesRefresh becomes "window-changes-refresh". The exceptions are noted where they
 * occur. No two constants here share a string.
 */
package talvatra;

public final class ActionIds {
    /**
     * This group uses the singular "window-changes-" prefix, unlike the plural "windows-" ids at
     * the end, so matching on one prefix does not catch the other group.
     */
    public static final ActionId windowChangesIgnoreCaseChanges = ActionId.of("window-changes-ignore-case-changes");
    public static final ActionId windowChangesIgnoreWhitespaces = ActionId.of("window-changes-ignore-whitespaces");
    public static final ActionId windowChangesShowCurrentLines = ActionId.of("window-changes-show-current-lines");
    public static final ActionId windowChangesNext = ActionId.of("window-changes-next");
    public static final ActionId windowChangesPrevious = ActionId.of("window-changes-previous");
    public static final ActionId windowChangesRefresh = ActionId.of("window-changes-refresh");
    public static final ActionId windowChangesSetSyntax = ActionId.of("window-changes-set-syntax");
    public static final ActionId windowChangesSettings = ActionId.of("window-changes-settings");
    /**
     * The five changeset ids follow the usual conversion, e.g. changesetMoveToOther gives
     * "changeset-move-to-other".
     */
    public static final ActionId changesetDelete = ActionId.of("changeset-delete");
    public static final ActionId changesetMoveDown = ActionId.of("changeset-move-down");
    public static final ActionId changesetMoveToOther = ActionId.of("changeset-move-to-other");
    public static final ActionId changesetMoveUp = ActionId.of("changeset-move-up");
    public static final ActionId changesetProperties = ActionId.of("changeset-properties");
    /**
     * The debug ids break the hyphenated pattern: each string is the camelCase field name itself,
     * so debugRunGc maps to "debugRunGc", not "debug-run-gc".
     */
    public static final ActionId debugAllocateMemory = ActionId.of("debugAllocateMemory");
    public static final ActionId debugCreateThreadDumps = ActionId.of("debugCreateThreadDumps");
    public static final ActionId debugCreateHeapDump = ActionId.of("debugCreateHeapDump");
    public static final ActionId debugEndlessOperation = ActionId.of("debugEndlessOperation");
    public static final ActionId debugLogFileMonitorEvents = ActionId.of("debugLogFileMonitorEvents");
    public static final ActionId debugRunGc = ActionId.of("debugRunGc");
    public static final ActionId debugThrowVisibleException = ActionId.of("debugThrowVisibleException");
    public static final ActionId debugThrowSilentException = ActionId.of("debugThrowSilentException");
    public static final ActionId customize = ActionId.of("customize");
    /**
     * These ids share the "copy-" prefix but are separate from the bare "copy" id further down;
     * editCopyMessage sits among them with an "edit-" prefix instead.
     */
    public static final ActionId copyName = ActionId.of("copy-name");
    public static final ActionId copyPath = ActionId.of("copy-path");
    public static final ActionId copyPathAndRevision = ActionId.of("copy-path-and-revision");
    public static final ActionId editCopyMessage = ActionId.of("edit-copy-message");
    /**
     * The space before the closing parenthesis changes nothing; the string passed is still
     * "copy-relative-path".
     */
    public static final ActionId copyRelativePath = ActionId.of("copy-relative-path" );
    public static final ActionId copyUrl = ActionId.of("copy-url");
    public static final ActionId copyRevisionNumber = ActionId.of("copy-revision-number");
    public static final ActionId filterFiles = ActionId.of("filter-files");
    public static final ActionId open = ActionId.of("open");
    public static final ActionId preferences = ActionId.of("preferences");
    public static final ActionId selectCommittable = ActionId.of("select-committable");
    public static final ActionId selectDirectory = ActionId.of("select-directory");
    public static final ActionId editSelectInFileTable = ActionId.of("edit-select-in-file-table");
    public static final ActionId editStop = ActionId.of("edit-stop");
    public static final ActionId helpAbout = ActionId.of("help-about");
    public static final ActionId helpCheckForNewVersion = ActionId.of("help-check-for-new-version");
    public static final ActionId helpCheckForLatestBuild = ActionId.of("help-check-for-latest-build");
    public static final ActionId helpContactSupport = ActionId.of("help-contact-support");
    public static final ActionId helpContent = ActionId.of("help-content");
    public static final ActionId helpObfuscateLogCache = ActionId.of("help-obfuscate-log-cache");
    public static final ActionId helpRegister = ActionId.of("help-register");
    public static final ActionId helpUnregister = ActionId.of("help-unregister");
    /**
     * licenseAgreement has no group prefix and stands between the help ids and the locks ids.
     */
    public static final ActionId licenseAgreement = ActionId.of("license-agreement");
    /**
     * The five locks ids follow the usual conversion, e.g. locksChangeNeedsLock gives
     * "locks-change-needs-lock".
     */
    public static final ActionId locksRefresh = ActionId.of("locks-refresh");
    public static final ActionId locksLock = ActionId.of("locks-lock");
    public static final ActionId locksUnlock = ActionId.of("locks-unlock");
    public static final ActionId locksInfo = ActionId.of("locks-info");
    public static final ActionId locksChangeNeedsLock = ActionId.of("locks-change-needs-lock");
    /**
     * From here to exportBackup the ids share no common prefix; each string is only the hyphenated
     * field name, as createDirectory gives "create-directory".
     */
    public static final ActionId add = ActionId.of("add");
    public static final ActionId commit = ActionId.of("commit");
    /**
     * The bare "copy" string is an id of its own, distinct from the longer "copy-" strings above
     * and the three just below.
     */
    public static final ActionId copy = ActionId.of("copy");
    /**
     * Word order carries into the string, so copyWcUrl and copyUrlWc give the two different ids
     * "copy-wc-url" and "copy-url-wc".
     */
    public static final ActionId copyWcUrl = ActionId.of("copy-wc-url");
    public static final ActionId copyUrlWc = ActionId.of("copy-url-wc");
    public static final ActionId copyUrlUrl = ActionId.of("copy-url-url");
    public static final ActionId cleanup = ActionId.of("cleanup");
    public static final ActionId createDirectory = ActionId.of("create-directory");
    public static final ActionId deleteFile = ActionId.of("delete-file");
    public static final ActionId ignoreFile = ActionId.of("ignore-file");
    public static final ActionId markReplaced = ActionId.of("mark-replaced");
    public static final ActionId merge = ActionId.of("merge");
    public static final ActionId mergeTwoSources = ActionId.of("merge-two-sources");
    public static final ActionId move = ActionId.of("move");
    public static final ActionId applyPatch = ActionId.of("apply-patch");
    public static final ActionId relocate = ActionId.of("relocate");
    public static final ActionId remove = ActionId.of("remove");
    /**
     * Another exception to the hyphenated pattern: the string is the field name unchanged,
     * "removeEmtyDirectories", spelled exactly as the field is.
     */
    public static final ActionId removeEmtyDirectories = ActionId.of("removeEmtyDirectories");
    public static final ActionId rename = ActionId.of("rename");
    public static final ActionId repair = ActionId.of("repair");
    public static final ActionId resolve = ActionId.of("resolve");
    public static final ActionId revert = ActionId.of("revert");
    public static final ActionId smartMove = ActionId.of("smart-move");
    /**
     * A Java field cannot be named switch, a reserved word, so this field's name switchBranch
     * differs from its string "switch"; a lookup by string must use "switch".
     */
    public static final ActionId switchBranch = ActionId.of("switch");
    public static final ActionId update = ActionId.of("update");
    /**
     * "update-more" and "update-exclude" are ids separate from the plain "update" above.
     */
    public static final ActionId updateMore = ActionId.of("update-more");
    public static final ActionId updateExclude = ActionId.of("update-exclude");
    public static final ActionId outputClear = ActionId.of("output-clear");
    public static final ActionId checkout = ActionId.of("checkout");
    public static final ActionId createModule = ActionId.of("create-module");
    public static final ActionId closeProject = ActionId.of("close-project");
    public static final ActionId projectDefaults = ActionId.of("project-defaults");
    public static final ActionId editWorkingCopy = ActionId.of("edit-working-copy");
    public static final ActionId manageAsProject = ActionId.of("manage-as-project");
    public static final ActionId projectManager = ActionId.of("project-manager");
    public static final ActionId createProject = ActionId.of("create-project");
    public static final ActionId removeWorkingCopy = ActionId.of("remove-working-copy");
    public static final ActionId projectSettings = ActionId.of("project-settings");
    public static final ActionId rebuildLogCache = ActionId.of("rebuild-log-cache");
    public static final ActionId createRepository = ActionId.of("create-repository");
    public static final ActionId conflictSolver = ActionId.of("conflict-solver");
    public static final ActionId exportBackup = ActionId.of("export-backup");
    /**
     * The compare ids each append their target to "compare-", e.g. compareWithPrevious gives
     * "compare-with-previous".
     */
    public static final ActionId annotate = ActionId.of("annotate");
    public static final ActionId compare = ActionId.of("compare");
    public static final ActionId compareTwoFiles = ActionId.of("compare-two-files");
    public static final ActionId compareTwoUrls = ActionId.of("compare-two-urls");
    public static final ActionId compareWithHead = ActionId.of("compare-with-head");
    public static final ActionId compareWithPrevious = ActionId.of("compare-with-previous");
    public static final ActionId compareWithRevision = ActionId.of("compare-with-revision");
    public static final ActionId diffLocal = ActionId.of("diff-local");
    public static final ActionId diffUrls = ActionId.of("diff-urls");
    public static final ActionId log = ActionId.of("log");
    public static final ActionId revisionGraph = ActionId.of("revision-graph");
    /**
     * Both remote-state ids follow the usual conversion, giving "remote-state-clear" and
     * "remote-state-refresh".
     */
    public static final ActionId remoteStateClear = ActionId.of("remote-state-clear");
    public static final ActionId remoteStateRefresh = ActionId.of("remote-state-refresh");
    public static final ActionId repositoryOpenEntry = ActionId.of("repository-open-entry");
    /**
     * All ten properties ids begin with "properties-", e.g. propertiesEolStyle gives
     * "properties-eol-style".
     */
    public static final ActionId propertiesBugtraqEdit = ActionId.of("properties-bugtraq-edit");
    public static final ActionId propertiesChangeMimeType = ActionId.of("properties-change-mime-type");
    public static final ActionId propertiesEdit = ActionId.of("properties-edit");
    public static final ActionId propertiesEolStyle = ActionId.of("properties-eol-style");
    public static final ActionId propertiesExecutableProperty = ActionId.of("properties-executable-property");
    public static final ActionId propertiesExternalsEdit = ActionId.of("properties-externals-edit");
    public static final ActionId propertiesIgnoreEdit = ActionId.of("properties-ignore-edit");
    public static final ActionId propertiesKeywordSubstitution = ActionId.of("properties-keyword-substitution");
    public static final ActionId propertiesMergeinfoEdit = ActionId.of("properties-mergeinfo-edit");
    public static final ActionId propertiesSet = ActionId.of("properties-set");
    /**
     * The four tag ids follow the usual conversion, e.g. tagLayoutConfigure gives
     * "tag-layout-configure".
     */
    public static final ActionId tagAddTag = ActionId.of("tag-add-tag");
    public static final ActionId tagAddBranch = ActionId.of("tag-add-branch");
    public static final ActionId tagBrowser = ActionId.of("tag-browser");
    public static final ActionId tagLayoutConfigure = ActionId.of("tag-layout-configure");
    public static final ActionId viewAssignedToChangeset = ActionId.of("view-assigned-to-changeset");
    public static final ActionId viewIgnored = ActionId.of("view-ignored");
    public static final ActionId viewRecursive = ActionId.of("view-recursive");
    /**
     * Although listed among the view ids, this one has no "view-" prefix; its string is just
     * "refresh".
     */
    public static final ActionId refresh = ActionId.of("refresh");
    public static final ActionId viewRemoteChanged = ActionId.of("view-remote-changed");
    public static final ActionId viewTableColumns = ActionId.of("view-table-columns");
    public static final ActionId viewUnchanged = ActionId.of("view-unchanged");
    public static final ActionId viewUnversioned = ActionId.of("view-unversioned");
    /**
     * These ids use the plural "windows-" prefix, distinct from the singular "window-changes-" ids
     * at the top.
     */
    public static final ActionId windowsResetPerspective = ActionId.of("windows-reset-perspective");
    public static final ActionId windowsPerspectiveSetMain = ActionId.of("windows-perspective-set-main");
    public static final ActionId windowsPerspectiveSetReview = ActionId.of("windows-perspective-set-review");
    public static final ActionId windowsHideView = ActionId.of("windows-hide-view");
    public static final ActionId windowsMaximizeRestore = ActionId.of("windows-maximize-restore");
    public static final ActionId windowsChangesActivate = ActionId.of("windows-changes-activate");
    public static final ActionId windowsDirectoriesActivate = ActionId.of("windows-directories-activate");
    public static final ActionId windowsFilesActivate = ActionId.of("windows-files-activate");
    public static final ActionId windowsOutputActivate = ActionId.of("windows-output-activate");
    /**
     * This id uses the plural "transactions", while the ids after it use the singular
     * "windows-transaction-", so the two forms differ in the string as well as in the field name.
     */
    public static final ActionId windowsTransactionsActivate = ActionId.of("windows-transactions-activate");
    public static final ActionId windowsTransactionConfigure = ActionId.of("windows-transaction-configure");
    public static final ActionId windowsTransactionMarkAllAsKnown = ActionId.of("windows-transaction-mark-all-as-known");
    public static final ActionId windowsTransactionMarkAsKnown = ActionId.of("windows-transaction-mark-as-known");
    public static final ActionId windowsTransactionMerge = ActionId.of("windows-transaction-merge");
    public static final ActionId windowsTransactionRefresh = ActionId.of("windows-transaction-refresh");
    public static final ActionId windowsTransactionRollback = ActionId.of("windows-transaction-rollback");
    public static final ActionId windowsTransactionSetCommitMessage = ActionId.of("windows-transaction-set-commit-message");
    public static final ActionId windowsTransactionUpdate = ActionId.of("windows-transaction-update");
    public static final ActionId windowsTransactionShowAdditionalLocations = ActionId.of("windows-transaction-show-additional-locations");
    public static final ActionId windowsTransactionShowTags = ActionId.of("windows-transaction-show-tags");
    public static final ActionId windowsTransactionSettings = ActionId.of("windows-transaction-settings");
}
