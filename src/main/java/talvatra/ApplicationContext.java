/*
 * Holds the application's shared services, all passed in through one constructor, and hands them
 * out through getters. It also implements several service interfaces by returning itself or
 * delegating to the held objects. Most field names do not match their types; for example,
 * repositoryAccess holds the ApplicationPreferences and cacheSettings holds the ToolLookup. The
 * constructor builds the main window holder last, from a command context made from the default
 * project settings. Construction order matters, because that step reads fields assigned earlier in
 * the constructor.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.talvatra.repository.ssh.ConnectionFactory;
import com.miratra.talvatra.repository.ssh.SshConnectionManager;

import java.io.File;

/**
 * Central holder of the application's services. It also serves as its own CheckoutSettingsHolder,
 * SvnProvider, RevisionListener, BranchComparatorHolder and TextOutputProvider.
 */
public final class ApplicationContext
    implements CheckoutSettingsHolder, SvnProvider, RevisionListener, BranchComparatorHolder, TextOutputProvider {
    private final TrayIcon preferences;
    private final ServerSettings environment;
    private final WorkspaceManager workspaceManager;
    private final FileConsumer fileOpener;
    private final ApplicationPreferences repositoryAccess;
    private final UiSettings commandRunner;
    private final PathMatcher uiActions;
    private final RepositoryLogCache viewSettings;
    private final Repositories dialogFactory;
    private final ServiceRegistry eventBus;
    private final AcceleratorSettings jobRunner;
    private final ToolLookup cacheSettings;
    private final AppSettings2 repositoryInfo;
    private final SettingsStore operationSource;
    private final CacheHolder cacheAdapter;
    private final ProjectList repositoryModel;
    private final SelectionModel selectionModel;
    private final TransactionStore windowManager;
    private final RegistryKey taskQueue;
    private final RepositoryTracker repositoryTracker;
    private final ServiceLocator services;
    private final OfflineMode notifier;
    private final Callbacks appState;
    private final MainWindowHolder treeController;
    private final FormatSource mainFrame;
    private final SshConnectionManager sshConnector;
    private final ConnectionFactory sshCredentials;
    private final OperationEnvironment operationEnvironment;

    /**
     * Only serviceRegistry and columnSettings are checked for null. Their zero-based positions in
     * the parameter list are 9 and 21, the numbers quoted in the messages.
     * folderCacheSettingsgetAllEntries is dereferenced to get the default project settings, so
     * null there throws a NullPointerException.
     */
    public ApplicationContext(
        TrayIcon createOsIntegrationTask,
        ServerSettings folderCacheSettingsgetAllEntries,
        FileConsumer consumerhandle,
        WorkspaceManager workspaceManager,
        ApplicationPreferences applicationPreferences,
        UiSettings browserSettings,
        PathMatcher settings02,
        RepositoryLogCache viewSettings,
        Repositories repositories,
        ServiceRegistry serviceRegistry,
        AcceleratorSettings acceleratorSettings,
        SettingsStore store,
        CacheHolder cacheHolder,
        ProjectList avcRepositories,
        ToolLookup toolLookup,
        SelectionModel selectionModel,
        TransactionStore windowTransactionStore,
        RegistryKey registryKey,
        RepositoryTracker repositoryTracker,
        OfflineMode offlineMode,
        Callbacks callbacks,
        FormatSource columnSettings,
        SshConnectionManager sshConnectionManager,
        ConnectionFactory connectionFactory,
        ServiceLocator mergeManager,
        OperationEnvironment operationEnvironment
    ) {
        if (serviceRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (columnSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "21"));
        } else {
            this.preferences = createOsIntegrationTask;
            this.environment = folderCacheSettingsgetAllEntries;
            this.workspaceManager = workspaceManager;
            this.fileOpener = consumerhandle;
            this.repositoryAccess = applicationPreferences;
            this.commandRunner = browserSettings;
            this.uiActions = settings02;
            this.viewSettings = viewSettings;
            this.dialogFactory = repositories;
            this.eventBus = serviceRegistry;
            this.jobRunner = acceleratorSettings;
            this.cacheSettings = toolLookup;
            this.operationSource = store;
            this.taskQueue = registryKey;
            this.repositoryTracker = repositoryTracker;
            this.notifier = offlineMode;
            this.sshConnector = sshConnectionManager;
            this.sshCredentials = connectionFactory;
            this.services = mergeManager;
            this.operationEnvironment = operationEnvironment;
            // Default project settings, captured once here; getBranchComparatorOption and the main
            // window's command context both read this snapshot.
            this.repositoryInfo = folderCacheSettingsgetAllEntries.getDefaultProjectSettings();
            this.windowManager = windowTransactionStore;
            this.cacheAdapter = cacheHolder;
            this.repositoryModel = avcRepositories;
            this.selectionModel = selectionModel;
            this.mainFrame = columnSettings;
            this.appState = callbacks;
            // Must stay after every field assignment: createCommandContext reads services,
            // repositoryAccess and most other fields, and getSettingsModel reads services. Moving
            // this earlier would pass nulls or throw. This instance is passed three times, as
            // separate interface-typed arguments.
            this.treeController = new MainWindowHolder(
                this.createCommandContext(this.repositoryInfo),
                callbacks,
                this,
                this,
                this,
                DelegatingPanel.create(workspaceManager.getWorkspace()),
                this.getSettingsModel()
            );
        }
    }

    @Override
    public TextOutput getTextOutput() {
        LineTextFormatter textFmt = new LineTextFormatter();
        if (textFmt == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return textFmt;
        }
    }

    @Override
    public RepoUrl getSelectedItem(RepoUrl url) {
        return null;
    }

    @Override
    public PathMatcher getUiActions() {
        return this.uiActions;
    }

    /**
     * Reads the tag browser settings of the default project settings captured at construction.
     */
    @Override
    public BranchComparatorOption getBranchComparatorOption() {
        return this.repositoryInfo.getTagBrowserSettings();
    }

    /**
     * Resolved through ApplicationPreferences on every call, so it reflects the current action
     * settings, not a copy.
     */
    @Override
    public CheckoutSettings getCheckoutSettings() {
        return this.repositoryAccess.getActionSettings().getCheckoutSettings();
    }

    @Override
    public Checkable getEnablement() {
        return this.repositoryAccess.getUiSettings();
    }

    /**
     * Builds an authentication callback from the held Repositories, the caller's flag and
     * displayer, and the SSH connection factory.
     */
    @Override
    public AuthnCallbackSource createSession(SyncFlag syncFlag, DialogDisplayer displayer) {
        return SvnAuthnCallback.create(this.dialogFactory, syncFlag, displayer, this.sshCredentials);
    }

    /**
     * Returns the OfflineMode instance; the ServiceRegistry is returned by getEventBus2.
     */
    @Override
    public OfflineMode getEventBus() {
        return this.notifier;
    }

    public FormatSource getMainFrame() {
        return this.mainFrame;
    }

    public TrayIcon getPreferences() {
        return this.preferences;
    }

    public ServerSettings getEnvironment() {
        return this.environment;
    }

    public WorkspaceManager getWorkspaceManager() {
        return this.workspaceManager;
    }

    public ApplicationPreferences getRepositoryAccess() {
        return this.repositoryAccess;
    }

    public UiSettings getCommandRunner() {
        return this.commandRunner;
    }

    public RepositoryLogCache getViewSettings() {
        return this.viewSettings;
    }

    public AcceleratorSettings getJobRunner() {
        return this.jobRunner;
    }

    public AppSettings2 getRepositoryInfo() {
        return this.repositoryInfo;
    }

    public SettingsStore getOperationSource() {
        return this.operationSource;
    }

    public CacheHolder getCacheAdapter() {
        return this.cacheAdapter;
    }

    public ProjectList getRepositoryModel() {
        return this.repositoryModel;
    }

    /**
     * Throws IllegalStateException rather than returning null when no selection model was given.
     */
    public SelectionModel getSelectionModel() {
        SelectionModel treeModel = this.selectionModel;
        if (treeModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return treeModel;
        }
    }

    public TransactionStore getWindowManager() {
        return this.windowManager;
    }

    public RegistryKey getTaskQueue() {
        return this.taskQueue;
    }

    public Callbacks getAppState() {
        return this.appState;
    }

    /**
     * Asks the tracker for its model on every call instead of caching it.
     */
    public TrackerModel getTracker() {
        return this.repositoryTracker.getModel();
    }

    public BranchComparatorHolder getComparatorHolder() {
        // getComparatorHolder and asServices both return this same instance under another interface.
        return this;
    }

    public CheckoutSettingsHolder asServices() {
        return this;
    }

    /**
     * Returns the window of the holder built in the constructor, not the holder itself.
     */
    public OperationDialog getTreeController() {
        return this.treeController.getWindow();
    }

    /**
     * Delegates to the service locator and passes this context, so the command UI sees every
     * service held here.
     */
    public CommandUi createCommandUi(DialogDisplayer displayer) {
        return this.services.createCommandUi(this, displayer);
    }

    public MessageEditorFactory getTaskService() {
        return this.services.getMessageEditorFactory();
    }

    public ServiceRegistry getEventBus2() {
        return this.eventBus;
    }

    /**
     * Opens the repository browser window through the service locator, passing true.
     */
    public void startServices() {
        RepositoryBrowserWindow.openWindow(this.services, true);
    }

    public void enableAutoRefresh() {
        this.services.getAutoRefreshFlag().setEnabled(true);
    }

    public void flushWorkspace() {
        this.workspaceManager.getWorkspace().flush();
    }

    /**
     * Must be called off the SWT thread; checkNotSwtThread enforces this. The file is then handed
     * to the file consumer through SwtThreads.runAsync.
     */
    public void openFile(final File file) {
        SwtThreads.checkNotSwtThread();
        SwtThreads.runAsync(() -> {
            ApplicationContext.this.fileOpener.handle(file);
        });
    }

    /**
     * The constructor calls this with repositoryInfo to build the main window. Every other
     * argument is taken from this context's fields, and the AppPaths are fetched from the service
     * locator when the call is made.
     */
    public CommandContext createCommandContext(final AppSettings2 settings) {
        // The supplier always yields the given settings, not the current repositoryInfo.
        return new CommandContext(

            this.services,

            () -> settings,

            this.repositoryAccess,

            this.commandRunner,

            this.eventBus,

            this.jobRunner,

            this.uiActions,

            this.cacheAdapter,

            this.taskQueue,

            this.repositoryTracker,

            this.appState,

            this.mainFrame,

            this.cacheSettings,

            this.services.getAppPaths()
        );
    }

    /**
     * The environment the output window and its tasks run in, the one that holds this context.
     */
    public OperationEnvironment getOperationEnvironment() {
        return this.operationEnvironment;
    }

    public SshConnectionManager getSshConnector() {
        return this.sshConnector;
    }

    /**
     * The external tools, which the application menu lists.
     */
    public ToolLookup getToolLookup() {
        return this.cacheSettings;
    }

    /**
     * The fixed entries of the application menu: the preferences, about and license agreement
     * actions, which the project windows do not register on the Mac.
     */
    public ToolMenuDefaults getDefaults() {
        // All three actions share the default displayer of the idle tasks. They are created once
        // per getDefaults call, and the returned object hands back those same instances every
        // time.
        final DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
        final Action2 preferences = PreferencesAction.create(this.services, displayer);
        final Action2 about = new AboutAction(this.services.getAboutInfo(), displayer);
        final Action2 licenseAgreement = LicenseAgreementAction.create(this.services.getAppPaths(), displayer);
        return new ToolMenuDefaults() {
            @Override
            public Action2 getFirstTool() {
                return preferences;
            }

            @Override
            public Action2 getSecondTool() {
                return about;
            }

            @Override
            public Action2 getThirdTool() {
                return licenseAgreement;
            }
        };
    }

    /**
     * Fetched from the service locator on each call; the constructor passes it to the main window
     * holder.
     */
    public ShellNotifier getSettingsModel() {
        return this.services.getShellNotifier();
    }

    public AppPaths getOptions() {
        return this.services.getAppPaths();
    }
}
