/*
 * Adapts the application context to the service interfaces that the browser and command windows
 * use. Most methods look up the context on every call and return what it holds, so they follow
 * later changes there. The commit methods instead forward to one CommitContext, built in the
 * constructor from a fresh FrameContext. Window actions come from a WindowWorker inner class that
 * reaches the outer context, and command UIs are small holders of a context and a displayer.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application services as the repository browser and the command windows reach them: the
 * settings, caches, licence state and factories of the application context, and the commit
 * settings the browser's commits use.
 */
final class ApplicationServices implements ServiceLocator, CommitEnvironment {
    /**
     * Every non-commit getter reads from this on each call; apart from the constructor, nothing is
     * taken out of it ahead of time.
     */
    @NotNull
    private final AppContext context;
    /**
     * The commit settings of the browser's commits, made from the default project settings.
     */
    @NotNull
    private final CommitEnvironment commitEnvironment;
    /**
     * An anonymous SwitchableComponent with no overrides, made once, so every caller of
     * getAutoRefreshFlag gets this same object.
     */
    @NotNull
    private final SwitchableComponent autoRefresh = new SwitchableComponent() {
    };

    /**
     * Builds a FrameContext from the context's format source and UI settings, then takes the
     * commit context's parts from the preferences, the frame and the context. The frame is passed
     * both through its parts and as the last argument. The preferences and UI settings are read
     * once here, so the commit environment keeps the objects that were current at construction.
     */
    ApplicationServices(@NotNull AppContext context, @NotNull AppSettings2 settings, @NotNull SessionFactoryRegistry commitSessions) {
        this.context = context;
        final ApplicationPreferences preferences = context.getPreferences();
        final UiSettings uiSettings = context.getApplicationSettings().getUiSettings();
        final FrameContext frame = new FrameContext(context, context.getFormatSource(), uiSettings);
        this.commitEnvironment = new CommitContext(
            settings,
            preferences.getActionSettings().getCommitSettings(),
            frame.getRefreshSettings(),
            frame.getViewModel(),
            frame.getDocument(),
            preferences.getSpellCheckSettings(),
            preferences.getUiSettings(),
            uiSettings,
            frame.getLogModel(),
            frame.getStatusModel(),
            context.getServices(),
            context.getAcceleratorSettings(),
            context.getCacheHolder(),
            frame.getSearchPatternType(),
            commitSessions,
            context.getExpirable(),
            context.getMergeSourceProvider(),
            context.getSupportService(),
            frame);
    }

    // ---- ServiceLocator --------------------------------------------------------------------------

    @Override
    @NotNull
    public CommandUi createCommandUi(@NotNull ApplicationContext applicationContext, @NotNull DialogDisplayer displayer) {
        // A new holder on each call, keeping the given context and displayer and nothing else.
        return new DisplayerCommandUi(applicationContext, displayer);
    }

    @Override
    @NotNull
    public MessageEditorFactory getMessageEditorFactory() {
        // The message editor factory is whatever the context returns as its transaction tracker.
        return context.getTransactionTracker();
    }

    @Override
    @NotNull
    public SwitchableComponent getAutoRefreshFlag() {
        return autoRefresh;
    }

    @Override
    @NotNull
    public AppPaths getAppPaths() {
        // The paths come from the context's support service.
        return context.getSupportService();
    }

    @Override
    @NotNull
    public ShellNotifier getShellNotifier() {
        return context.getShellNotifier();
    }

    // ---- RepositoryBrowserContext ----------------------------------------------------------------

    @Override
    public NotificationService getNotificationService() {
        return context.getNotificationService();
    }

    @Override
    public UiSettings getUiSettings() {
        return context.getApplicationSettings().getUiSettings();
    }

    @Override
    public ServiceRegistry getServiceRegistry() {
        return context.getServices();
    }

    @Override
    public AcceleratorSettings getAcceleratorSettings() {
        return context.getAcceleratorSettings();
    }

    @Override
    public FormatSource getColumnSettings() {
        return context.getFormatSource();
    }

    @Override
    public DisplayHost getProjectSettings() {
        return context.getProjectSettings();
    }

    @Override
    public PathMatcher getPathMatcher() {
        return context.getPathMatcher();
    }

    @Override
    public Worker getWorker() {
        // A fresh worker on each call; it holds no state of its own and reaches the context
        // through the outer instance.
        return new WindowWorker();
    }

    @Override
    public RepositoryLogCache getLogCache() {
        return context.getLogCache();
    }

    @Override
    public LicenseChecker getLicenseChecker() {
        return context.getLicenseChecker();
    }

    @Override
    public Action2 createCheckNewVersionAction(DialogDisplayer dialogDisplayer) {
        // Both help actions are built by the context for the given displayer on each call.
        return context.getHelpVersionCheck(dialogDisplayer);
    }

    @Override
    public Action2 createCheckLatestBuildAction(DialogDisplayer dialogDisplayer) {
        return context.getHelpLatestBuild(dialogDisplayer);
    }

    @Override
    public RegistrationService getRegistrationService() {
        return context.getHelpState();
    }

    @Override
    public AboutInfo getAboutInfo() {
        return context.getAbout();
    }

    @Override
    public SettingsStore getProjectStore() {
        return context.getSettingsStore();
    }

    @Override
    public Branding getRepositoryRoot() {
        return context.getRepositoryRoot();
    }

    @Override
    public ProjectDefaults getDirectoryProvider() {
        return context.getDirectoryProvider();
    }

    @Override
    public ApplicationPreferences getRevisionFormat() {
        return context.getRevisionFormat();
    }

    @Override
    public Callbacks getCheckoutService() {
        return context.getCheckoutService();
    }

    // ---- HostFrame -------------------------------------------------------------------------------

    @Override
    public MergeSourceProvider getMergeSourceProvider() {
        return context.getMergeSourceProvider();
    }

    @Override
    public CacheHolder getCacheHolder() {
        return context.getCacheHolder();
    }

    @Override
    public Expirable getExpirable() {
        return context.getExpirable();
    }

    @Override
    public ApplicationPreferences getApplicationPreferences() {
        return context.getApplicationPreferences();
    }

    @Override
    public ToolManager getToolManager() {
        return context.getToolManager();
    }

    @Override
    public Repositories getRepositories() {
        return context.getRepositories();
    }

    @Override
    public ActionContext getActionContext() {
        return context.getActionContext();
    }

    @Override
    public ProjectDefaults getSettingsProvider() {
        return context.getSettingsProvider();
    }

    @Override
    public UiConfig getActionFactory() {
        return context.getActionFactory();
    }

    // ---- SvnFieldContextFactory, SvnProvider, SettingsProvider -----------------------------------

    @Override
    public SvnFieldContext createContext(RevisionListener repoSession, DialogDisplayer displayer) {
        // Each call makes a new field context for the given session and displayer through the
        // context.
        return context.createSvnContext(repoSession, displayer);
    }

    @Override
    public OfflineMode getEventBus() {
        return context.getStatusModel();
    }

    @Override
    public AuthnCallbackSource createSession(SyncFlag syncFlag, DialogDisplayer dialogDisplayer) {
        return context.createSession(syncFlag, dialogDisplayer);
    }

    /**
     * Returns the same Repositories object as getRepositories.
     */
    @Override
    public Repositories getSettings() {
        return context.getRepositories();
    }

    // ---- CommitEnvironment -----------------------------------------------------------------------

    @Override
    public ProjectSettings getRepository2() {
        // This and the commit methods below forward to the commit environment built in the
        // constructor, not to the context.
        return commitEnvironment.getRepository2();
    }

    @Override
    public CommitOptions getOptions2() {
        return commitEnvironment.getOptions2();
    }

    @Override
    public KeyStrokeMappings getPanelModel() {
        return commitEnvironment.getPanelModel();
    }

    @Override
    public SpellCheckerSource getContext() {
        return commitEnvironment.getContext();
    }

    @Override
    public File getPreCommitHook() {
        return commitEnvironment.getPreCommitHook();
    }

    @Override
    public CommitTarget getTarget() {
        return commitEnvironment.getTarget();
    }

    @Override
    public Checkable getEnablement() {
        return commitEnvironment.getEnablement();
    }

    @Override
    public RefreshSettings3 getRefreshSettings() {
        return commitEnvironment.getRefreshSettings();
    }

    @Override
    public Workspace getEnvironment() {
        return commitEnvironment.getEnvironment();
    }

    @Override
    public CompareContext getRepository() {
        return commitEnvironment.getRepository();
    }

    @Override
    public ReaderOpener getEncoding() {
        return commitEnvironment.getEncoding();
    }

    @Override
    public DocumentModel getDocumentModel() {
        return commitEnvironment.getDocumentModel();
    }

    @Override
    public MergeSourceProvider getMergeSource() {
        return commitEnvironment.getMergeSource();
    }

    @Override
    public RepositoryCache getRepositoryCache() {
        return commitEnvironment.getRepositoryCache();
    }

    // ---- window actions --------------------------------------------------------------------------

    /**
     * The window actions of the repository browser: a new main window and a new browser.
     */
    private final class WindowWorker implements Worker {
        @Override
        public Action2 createNewWindowAction() {
            return new Action2() {
                @Override
                protected void perform() {
                    // Each run makes a new main window from the shared context and updates its
                    // actions at once.
                    ProjectFrame.create(context).updateActions();
                }
            };
        }

        @Override
        public Action2 createNewRepositoryBrowserAction() {
            // Passes the outer services, so the new browser shares this instance's flag, context
            // and commit environment.
            return OpenAction.create(ApplicationServices.this);
        }

        /**
         * The windows are chosen from the window menu; there is no separate chooser.
         */
        @Override
        @Nullable
        public Action2 createOpenWindowAction() {
            return null;
        }
    }

    /**
     * A command started from outside, shown through the given displayer.
     */
    private static final class DisplayerCommandUi implements CommandUi {
        @NotNull
        private final ApplicationContext context;
        @NotNull
        private final DialogDisplayer displayer;

        DisplayerCommandUi(@NotNull ApplicationContext context, @NotNull DialogDisplayer displayer) {
            this.context = context;
            this.displayer = displayer;
        }

        @Override
        public String toString() {
            // Names both held objects by their own toString, e.g. "CommandUi[<context>,
            // <displayer>]".
            return "CommandUi[" + context + ", " + displayer + "]";
        }
    }
}
