/*
 * Gathers everything a command-server command can reach of the running application into one
 * interface. It joins four interfaces and adds accessors for settings, services, caches and
 * registries, two factories, and the window commands.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * The application as seen by the command server and the commands it runs for the desktop
 * integration: settings, services, the licence state and the windows it can open.
 */
public interface ServerContext extends CommitSetup, CommandServices, GraphContext, OperationEnvironment {
    ProjectList getProjectList();

    ServerSettings getServerSettings();

    /**
     * The project registry; its project defaults are the settings a project opened by a command
     * starts with.
     */
    SettingsStore getSettings();

    MessageEditorFactory getMessageEditorFactory();

    /**
     * The application's services, for the commands that work with the whole application context.
     */
    ApplicationContext getApplicationContext();

    ApplicationPreferences getPreferences();

    Callbacks getTaskRunner();

    /**
     * The working copy roots of the open project windows, where the update command records the
     * revisions it brings.
     */
    RepositoryManager getOpenWorkingCopies();

    SshCommandBridge getSshBridge();

    /**
     * Builds the window side of a command session from the given settings; SessionFrameContext is
     * one such SessionHost.
     */
    SessionHost createHost(AppSettings2 settings);

    /**
     * The locator of the frame manager the command sessions show their windows in.
     */
    LocatorSource getLocatorHolder();

    PathMatcher getPathMatcher();

    /**
     * Counts the nested runs of the command sessions.
     */
    ScopeList getBusyCounter();

    OperationDialog getOperationDialog();

    /**
     * The checkout settings the checkout dialog of the command server reads.
     */
    CheckoutSettingsHolder getRepositoryAccess();

    FormatSource getCache();

    RepositoryLogCache getRepositoryOptions();

    UiSettings getUiSettings();

    ValueFormatter getStateProvider();

    ServiceRegistry getCommitOptions();

    AcceleratorSettings getSessionOptions();

    CacheHolder getEventBus();

    SessionFactoryRegistry getStatusSource();

    AppPaths getMenus();

    /**
     * The Subversion context of a command session's dialogs, which open through the displayer.
     */
    SvnFieldContext createFieldContext(DialogDisplayer current);

    /**
     * Opens the project window for the directory, or the start window when it is null.
     */
    void openFrame(@Nullable File directory);

    /**
     * Opens the project window on the item and runs the action there.
     */
    void openFrame(File item, ActionId action);

    void openRepositoryBrowser();

    void openTransactions();

    void exitApplication();
}
