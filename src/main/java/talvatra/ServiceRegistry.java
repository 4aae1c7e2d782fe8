/*
 * Holds one instance of each menu and action group and exposes them through getters that throw
 * rather than return null. Every field is created eagerly by its initializer, and the constructor
 * then hands the MainMenus instance to ActionBarManager.populateMenus. Getter names differ from
 * their types, so getMenus returns the RevisionActions instance and getStartup the MainMenus one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ServiceRegistry {
    public ServiceRegistry() {
        // Field initializers run before this body, so startup already exists when populateMenus
        // receives it, and the other fields are built as well.
        ActionBarManager.populateMenus(startup);
    }

    @NotNull
    public RevisionActions getMenus() {
        // Each getter copies its field to a local, checks it for null and throws
        // IllegalStateException; the check only guards against a field left null, which none of
        // the initializers here do.
        RevisionActions revisionActions = menus;
        if (revisionActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return revisionActions;
    }

    @NotNull
    public CompareActions getNotifications() {
        CompareActions compareActions = notifications;
        if (compareActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return compareActions;
    }

    @NotNull
    public DiffViewOptions getDialogs() {
        DiffViewOptions diffViewOptions = dialogs;
        if (diffViewOptions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return diffViewOptions;
    }

    @NotNull
    public ConflictSolverActions getLocalActions() {
        ConflictSolverActions conflictSolverActions = localActions;
        if (conflictSolverActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return conflictSolverActions;
    }

    @NotNull
    public ConflictSolverActions getRemoteActions() {
        // Same type as getLocalActions; the two instances differ only in the constructor flag,
        // false for local and true for remote.
        ConflictSolverActions conflictSolverActions = remoteActions;
        if (conflictSolverActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return conflictSolverActions;
    }

    @NotNull
    public MergeActionSet getEditors() {
        MergeActionSet mergeActionSet = editors;
        if (mergeActionSet == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return mergeActionSet;
    }

    @NotNull
    public LogOptionsPage getPreferences() {
        LogOptionsPage logOptionsPage = preferences;
        if (logOptionsPage == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return logOptionsPage;
    }

    @NotNull
    public MainMenus getStartup() {
        // Returns the same MainMenus instance that the constructor passed to populateMenus.
        MainMenus mainMenus = startup;
        if (mainMenus == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return mainMenus;
    }

    @NotNull
    public PropertyTableConfig getClipboard() {
        PropertyTableConfig propertyTableConfig = clipboard;
        if (propertyTableConfig == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return propertyTableConfig;
    }

    @NotNull
    public FileCompareActions getWorkingCopies() {
        FileCompareActions workingCopyActions = workingCopies;
        if (workingCopyActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return workingCopyActions;
    }

    @NotNull
    public BrowserActions getRepositories() {
        // Returns the BrowserActions instance held in repositories; like the others it is built in
        // the initializer and never replaced.
        BrowserActions repositoryActions = repositories;
        if (repositoryActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return repositoryActions;
    }

    @NotNull
    public UpdateActions getUpdates() {
        UpdateActions updateActions = updates;
        if (updateActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return updateActions;
    }

    @NotNull
    public CommandActions getLogs() {
        // getLogs returns the CommandActions instance; nothing in this class creates a second one.
        CommandActions commandActions = logs;
        if (commandActions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commandActions;
    }

    @NotNull
    public TransactionMenus getRevisions() {
        TransactionMenus transactionMenus = revisions;
        if (transactionMenus == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return transactionMenus;
    }

    /**
     * Created once per registry, so every caller of a getter on the same registry shares this
     * instance.
     */
    private final RevisionActions menus = new RevisionActions();
    private final CompareActions notifications = new CompareActions();
    private final DiffViewOptions dialogs = new DiffViewOptions();
    /**
     * localActions and remoteActions are the only two fields sharing a type.
     */
    private final ConflictSolverActions localActions = new ConflictSolverActions(false);
    private final ConflictSolverActions remoteActions = new ConflictSolverActions(true);
    private final MergeActionSet editors = new MergeActionSet();
    private final LogOptionsPage preferences = new LogOptionsPage();
    private final PropertyTableConfig clipboard = new PropertyTableConfig();
    private final FileCompareActions workingCopies = new FileCompareActions();
    private final BrowserActions repositories = new BrowserActions();
    private final UpdateActions updates = new UpdateActions();
    private final CommandActions logs = new CommandActions();
    private final TransactionMenus revisions = new TransactionMenus();
    /**
     * Declared last but still initialized before the constructor body runs, since all field
     * initializers precede it.
     */
    private final MainMenus startup = new MainMenus();
}
