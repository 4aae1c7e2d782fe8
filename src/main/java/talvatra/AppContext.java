/*
 * Holds the shared application services and hands each out under the names its interfaces ask for,
 * so several getters return the same object. The constructor stores its arguments and builds three
 * parts itself, the refresh manager, the settings observer that serves merge sources and the JIRA
 * issue context; it also attaches this context to the update service and fills the tool list.
 * Per-window objects, such as the Subversion, chooser and compare contexts, commit message
 * sources, worker actions and update-check actions, are made anew on each call from these shared
 * parts.
 */
package talvatra;

import java.io.File;
import java.util.Collection;

import com.miratra.talvatra.repository.ssh.ConnectionFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The application context: the settings, licence state, caches, services and factories shared by
 * all project windows. Each project window is built from it and registers the parts that follow
 * the shared settings with it. It is also the host of the application's frames.
 */
public final class AppContext extends CacheHolder implements ProjectServices, DisplayHost, HostFrame {
  /**
   * The frame registry returned by getShell, getRegistry, getValue and getConfiguration alike, and
   * searched by getMainFrame.
   */
  @NotNull
  private final LocatorConfig frames;
  @NotNull
  private final ApplicationSettings applicationSettings;
  @NotNull
  private final ServiceRegistry services;
  /**
   * This Callbacks backs getCallbacks, getFileTask and getCheckoutService and is given to every
   * context this class creates; the separate backgroundExecutor is reached only through
   * getBackgroundExecutor and getQueue.
   */
  @NotNull
  private final Callbacks callbacks;
  @NotNull
  private final Callbacks backgroundExecutor;
  @NotNull
  private final SettingsStore settingsStore;
  @NotNull
  private final ProjectList projectList;
  @NotNull
  private final RepositoryLogCache logCache;
  @NotNull
  private final AppLicense licenseHolder;
  @NotNull
  private final FormatSource formatSource;
  @NotNull
  private final NotificationService notificationService;
  @NotNull
  private final OfflineMode statusModel;
  /**
   * Not a constructor argument: the constructor creates it.
   */
  @NotNull
  private final RefreshManager repositoryEnvironment;
  @NotNull
  private final TransactionStore fileWatcher;
  @NotNull
  private final PathMatcher pathMatcher;
  @NotNull
  private final MessageEditorFactory transactionTracker;
  @NotNull
  private final UiConfig actionFactory;
  @NotNull
  private final FileMonitor changeDispatch;
  @NotNull
  private final ShellNotifier shellNotifier;
  @NotNull
  private final AppPaths supportService;
  @NotNull
  private final RegistrationService helpState;
  @NotNull
  private final AboutInfo about;
  @NotNull
  private final UpdateChecker2 updateChecker;
  /**
   * Returned as is by getPendingState, so every caller shares this one collection.
   */
  @NotNull
  private final Collection pendingState;
  /**
   * Created by the constructor as a SettingsObserver; the textEditorSettings argument is kept
   * nowhere else in this class.
   */
  @NotNull
  private final MergeSourceProvider mergeSourceProvider;
  /**
   * Passed on to every authentication callback source that createSession makes and returned by
   * getSshTunnels.
   */
  @NotNull
  private final ConnectionFactory sshCredentials;
  /**
   * The product the windows are shown under.
   */
  @NotNull
  private final Branding branding;
  /**
   * What the commit windows' JIRA message source reads, the bug tracker settings in the settings
   * directory among it.
   */
  @NotNull
  private final IssueContext issueContext;

  /**
   * Besides storing its arguments, the constructor acts outside this object: it attaches this
   * context to the update service and fills the application's tool list.
   */
  public AppContext(@NotNull LocatorConfig frames,
                    @NotNull ApplicationSettings applicationSettings,
                    @NotNull ServiceRegistry services,
                    @NotNull Callbacks callbacks,
                    @NotNull Callbacks backgroundExecutor,
                    @NotNull SettingsStore settingsStore,
                    @NotNull ProjectList projectList,
                    @NotNull RepositoryLogCache logCache,
                    @NotNull AppLicense licenseHolder,
                    @NotNull FormatSource formatSource,
                    @NotNull NotificationService notificationService,
                    @NotNull OfflineMode statusModel,
                    @NotNull TransactionStore fileWatcher,
                    @NotNull PathMatcher pathMatcher,
                    @NotNull MessageEditorFactory transactionTracker,
                    @NotNull UiConfig actionFactory,
                    @NotNull FileMonitor changeDispatch,
                    @NotNull ShellNotifier shellNotifier,
                    @NotNull AppPaths supportService,
                    @NotNull RegistrationService helpState,
                    @NotNull AboutInfo about,
                    @NotNull UpdateChecker2 updateChecker,
                    @NotNull Collection pendingState,
                    @NotNull TextEditorSettings textEditorSettings,
                    @NotNull ConnectionFactory sshCredentials,
                    @NotNull Branding branding) {
    this.frames = frames;
    this.applicationSettings = applicationSettings;
    this.services = services;
    this.callbacks = callbacks;
    this.backgroundExecutor = backgroundExecutor;
    this.settingsStore = settingsStore;
    this.projectList = projectList;
    this.logCache = logCache;
    this.licenseHolder = licenseHolder;
    this.formatSource = formatSource;
    this.notificationService = notificationService;
    this.statusModel = statusModel;
    // The transactions are refreshed through the sessions of this context.
    this.repositoryEnvironment = new RefreshManager(logCache, applicationSettings.getSettings().getTransactionSettings(), this, pathMatcher, statusModel);
    this.fileWatcher = fileWatcher;
    this.pathMatcher = pathMatcher;
    this.transactionTracker = transactionTracker;
    this.actionFactory = actionFactory;
    this.changeDispatch = changeDispatch;
    this.shellNotifier = shellNotifier;
    this.supportService = supportService;
    this.helpState = helpState;
    this.about = about;
    this.updateChecker = updateChecker;
    this.pendingState = pendingState;
    // The views follow the text settings through this context, where the observer registers.
    this.mergeSourceProvider = new SettingsObserver(callbacks, textEditorSettings, this);
    this.sshCredentials = sshCredentials;
    this.branding = branding;
    // The repositories' password codec is cast to PasswordStoreHandle, so a codec of another type
    // makes construction fail with a ClassCastException.
    this.issueContext = new JiraContext(applicationSettings.getSettings(), applicationSettings.getUiSettings(),
      new File(supportService.getSettingsDir(), "bugtracker-settings.xml"), (PasswordStoreHandle) applicationSettings.getRepositories().getPasswordCodec());
    // getUpdateActions later returns this same update service, to which this context is now
    // attached.
    services.getUpdates().attach(this);
    // A tool list that starts empty gets the platform's tools, and the Open settings' editors.
    final EditorSettings openSettings = applicationSettings.getSvnSettings().getEditorSettings();
    applicationSettings.getTools().populate(openSettings.getEditors(), openSettings.getDirectoryCommand(), supportService.getAppBundleDir());
  }

  // ---- the frames -----------------------------------------------------------------------------

  @NotNull
  public DisplayHost getDisplayHost() {
    // The context itself, as getLocator, getProjectSettings and getCacheHolder also return under
    // their own types.
    return this;
  }

  /**
   * getShell, getRegistry, getValue and getConfiguration are four interface names for the same
   * frame registry.
   */
  @Override
  @NotNull
  public LocatorConfig getShell() {
    return frames;
  }

  @Override
  @NotNull
  public LocatorConfig getRegistry() {
    return frames;
  }

  @Override
  @NotNull
  public LocatorConfig getValue() {
    return frames;
  }

  @Override
  @NotNull
  public LocatorConfig getConfiguration() {
    return frames;
  }

  @Override
  @NotNull
  public Locator getLocator() {
    return this;
  }

  /**
   * Makes the tunnel that svn+ssh runs, the SSH helper.
   */
  @NotNull
  public ConnectionFactory getSshTunnels() {
    return sshCredentials;
  }

  /**
   * The first open project window that shows no project; a new one is opened when every window
   * shows a project.
   */
  @Override
  @NotNull
  public ProjectFrame getMainFrame() {
    // Entries that are not ProjectFrame instances are skipped.
    for (Object frame : frames.getFrames()) {
      if (frame instanceof ProjectFrame && ((ProjectFrame)frame).getProject() == null) {
        return (ProjectFrame)frame;
      }
    }
    // Every call that finds no free window creates one, so repeated calls while all windows show a
    // project create a window each time.
    return ProjectFrame.create(this);
  }

  @Override
  public ActionContext getActionContext() {
    // Goes through getMainFrame, so asking for the action context may create a project window.
    return getMainFrame().getActionContext();
  }

  // ---- settings -------------------------------------------------------------------------------

  @NotNull
  public ApplicationSettings getApplicationSettings() {
    return applicationSettings;
  }

  /**
   * The application settings are returned under three getter names.
   */
  @Override
  @NotNull
  public ApplicationSettings getAppSettings() {
    return applicationSettings;
  }

  @Override
  @NotNull
  public ApplicationSettings getGlobalSettings() {
    return applicationSettings;
  }

  /**
   * Read from the application settings on each call rather than kept; getApplicationPreferences
   * and getRevisionFormat give the same object.
   */
  @Override
  @NotNull
  public ApplicationPreferences getPreferences() {
    return applicationSettings.getSettings();
  }

  @Override
  public ApplicationPreferences getApplicationPreferences() {
    return applicationSettings.getSettings();
  }

  @Override
  public AcceleratorSettings getAcceleratorSettings() {
    return applicationSettings.getAcceleratorSettings();
  }

  @Override
  public ToolManager getToolManager() {
    return applicationSettings.getTools();
  }

  @Override
  @NotNull
  public Repositories getRepositories() {
    return applicationSettings.getRepositories();
  }

  /**
   * The default project settings the project windows read their settings from.
   */
  @NotNull
  public ProjectDefaults getSettingsProvider() {
    return applicationSettings.getProjectDefaults();
  }

  /**
   * Like getSettingsProvider and getDirectoryProvider, returns
   * applicationSettings.getProjectDefaults(), whereas getProjectDefaults below returns the
   * settings store.
   */
  @Override
  @NotNull
  public ProjectDefaults getClientFactory() {
    return applicationSettings.getProjectDefaults();
  }

  @NotNull
  public SettingsStore getSettingsStore() {
    return settingsStore;
  }

  @NotNull
  public SettingsStore getProjectRegistry() {
    return settingsStore;
  }

  /**
   * Despite its name, returns the settings store, the same object as getSettingsStore,
   * getProjectRegistry and getProjectStore.
   */
  @Override
  @NotNull
  public SettingsStore getProjectDefaults() {
    return settingsStore;
  }

  @Override
  @NotNull
  public ProjectList getProjectList() {
    return projectList;
  }

  /**
   * The project list, which also keeps the recently used projects.
   */
  @NotNull
  public ProjectList getRecentProjects() {
    return projectList;
  }

  // ---- licence --------------------------------------------------------------------------------

  @NotNull
  public AppLicense getLicenseHolder() {
    return licenseHolder;
  }

  @Override
  @NotNull
  public AppLicense getLicenseChecker() {
    return licenseHolder;
  }

  /**
   * Asked of the holder on each call, as getExpirable is, rather than stored in a field.
   */
  @NotNull
  public License getLicense() {
    return licenseHolder.getLicense();
  }

  @Override
  public Expirable getExpirable() {
    return licenseHolder.getLicense();
  }

  /**
   * The message sources a commit window offers, Get from Log and Get from JIRA; each checks the
   * licence when it is asked for a session.
   */
  @NotNull
  public SessionFactoryRegistry createCommitSessions() {
    // A new registry on every call; the log source is added before the JIRA source, and each
    // factory receives the licence as it stands at this call.
    final SessionFactoryRegistry commitSessions = new SessionFactoryRegistry();
    commitSessions.addFactory(DefaultCommitSession.createFactory(getLicense()));
    commitSessions.addFactory(JiraIssueSource.create(issueContext, getExpirable()));
    return commitSessions;
  }

  // ---- services and caches --------------------------------------------------------------------

  @NotNull
  public ServiceRegistry getServices() {
    return services;
  }

  @Override
  public ServiceRegistry getServiceRegistry() {
    return services;
  }

  @NotNull
  public Callbacks getCallbacks() {
    return callbacks;
  }

  @Override
  @NotNull
  public Callbacks getFileTask() {
    return callbacks;
  }

  @NotNull
  public Callbacks getBackgroundExecutor() {
    return backgroundExecutor;
  }

  @NotNull
  public Callbacks getQueue() {
    return backgroundExecutor;
  }

  @NotNull
  public RepositoryLogCache getStatusCache() {
    return logCache;
  }

  @Override
  @NotNull
  public RepositoryLogCache getLogCache() {
    return logCache;
  }

  @NotNull
  public FormatSource getFormatSource() {
    return formatSource;
  }

  @NotNull
  public NotificationService getNotificationService() {
    return notificationService;
  }

  @Override
  @NotNull
  public NotificationController getDemoState() {
    return notificationService;
  }

  @NotNull
  public OfflineMode getStatusModel() {
    return statusModel;
  }

  @Override
  public OfflineMode getEventBus() {
    return statusModel;
  }

  @NotNull
  public RefreshManager getRepositoryEnvironment() {
    return repositoryEnvironment;
  }

  @NotNull
  public TransactionStore getFileWatcher() {
    return fileWatcher;
  }

  @NotNull
  public PathMatcher getPathMatcher() {
    return pathMatcher;
  }

  @Override
  @NotNull
  public PathMatcher getResolver() {
    return pathMatcher;
  }

  @NotNull
  public MessageEditorFactory getTransactionTracker() {
    return transactionTracker;
  }

  @Override
  @NotNull
  public MessageEditorFactory getRevisions() {
    return transactionTracker;
  }

  @NotNull
  public UiConfig getActionFactory() {
    return actionFactory;
  }

  @NotNull
  public FileMonitor getChangeDispatch() {
    return changeDispatch;
  }

  @NotNull
  public ShellNotifier getShellNotifier() {
    return shellNotifier;
  }

  @Override
  @NotNull
  public AppPaths getSupportService() {
    return supportService;
  }

  @Override
  @NotNull
  public RegistrationService getHelpState() {
    return helpState;
  }

  @Override
  @NotNull
  public AboutInfo getAbout() {
    return about;
  }

  /**
   * This class is itself the cache holder, since it extends CacheHolder.
   */
  @Override
  public CacheHolder getCacheHolder() {
    return this;
  }

  @Override
  public MergeSourceProvider getMergeSourceProvider() {
    return mergeSourceProvider;
  }

  // ---- the repository browser ----------------------------------------------------------------

  @Override
  @NotNull
  public Branding getRepositoryRoot() {
    // Returns the branding object under this interface's name.
    return branding;
  }

  @Override
  @NotNull
  public UiSettings getUiSettings() {
    return applicationSettings.getUiSettings();
  }

  @Override
  @NotNull
  public FormatSource getColumnSettings() {
    return formatSource;
  }

  /**
   * This context, as the host of the frames the browser's queries open.
   */
  @Override
  @NotNull
  public DisplayHost getProjectSettings() {
    return this;
  }

  @Override
  @NotNull
  public ProjectDefaults getDirectoryProvider() {
    return getClientFactory();
  }

  @Override
  @NotNull
  public ApplicationPreferences getRevisionFormat() {
    return getPreferences();
  }

  @Override
  @NotNull
  public Callbacks getCheckoutService() {
    return callbacks;
  }

  /**
   * A new Worker, with new actions, is built on every call; nothing is cached.
   */
  @Override
  @NotNull
  public Worker getWorker() {
    return new Worker() {
      @Override
      public Action2 createNewWindowAction() {
        return new Action2() {
          @Override
          protected void perform() {
            // Each run creates another project window for this context and updates its actions at
            // once.
            ProjectFrame.create(AppContext.this).updateActions();
          }
        };
      }

      @Override
      public Action2 createNewRepositoryBrowserAction() {
        return OpenAction.create(AppContext.this);
      }

      /**
       * The open windows are chosen from the window menu.
       */
      @Override
      public Action2 createOpenWindowAction() {
        // Callers get null on every call and must accept a missing action.
        return null;
      }
    };
  }

  /**
   * This method and the next only delegate to the help check actions below, so both paths build
   * the same kind of action.
   */
  @Override
  @NotNull
  public Action2 createCheckNewVersionAction(DialogDisplayer dialogDisplayer) {
    return getHelpVersionCheck(dialogDisplayer);
  }

  @Override
  @NotNull
  public Action2 createCheckLatestBuildAction(DialogDisplayer dialogDisplayer) {
    return getHelpLatestBuild(dialogDisplayer);
  }

  @Override
  @NotNull
  public RegistrationService getRegistrationService() {
    return helpState;
  }

  @Override
  @NotNull
  public AboutInfo getAboutInfo() {
    return about;
  }

  @Override
  @NotNull
  public SettingsStore getProjectStore() {
    return settingsStore;
  }

  @Override
  @NotNull
  public SvnFieldContext createContext(RevisionListener repoSession, DialogDisplayer displayer) {
    return createSvnContext(repoSession, displayer);
  }

  @Override
  @NotNull
  public Repositories getSettings() {
    return getRepositories();
  }

  // ---- updates --------------------------------------------------------------------------------

  @Override
  @NotNull
  public UpdateActions getUpdateActions() {
    return services.getUpdates();
  }

  @Override
  @NotNull
  public UpdateChecker2 getUpdateChecker() {
    return updateChecker;
  }

  @Override
  @NotNull
  public Collection getPendingState() {
    return pendingState;
  }

  @Override
  @NotNull
  public Action2 getHelpVersionCheck(@NotNull final DialogDisplayer displayer) {
    return new Action2() {
      @Override
      protected void perform() {
        // The prompt is made inside perform, so each run reads the proxy password as it is then,
        // not when the action was created.
        updateChecker.checkForUpdates(createPrompt(displayer), displayer);
      }
    };
  }

  @Override
  @NotNull
  public Action2 getHelpLatestBuild(@NotNull final DialogDisplayer displayer) {
    return new Action2() {
      @Override
      protected void perform() {
        // Same as the version check, but asks the checker for the latest build.
        updateChecker.checkLatestBuild(createPrompt(displayer), displayer);
      }
    };
  }

  // ---- factories ------------------------------------------------------------------------------

  @Override
  public AuthnCallbackSource createSession(SyncFlag syncFlag, DialogDisplayer displayer) {
    // The callback source is built from the repository settings, the sync flag, the displayer and
    // the SSH tunnel factory.
    return SvnAuthnCallback.create(getRepositories(), syncFlag, displayer, sshCredentials);
  }

  /**
   * The Subversion context of a project window; its dialogs open through the given displayer.
   */
  @NotNull
  public SvnFieldContext createSvnContext(@NotNull RevisionListener frame, @NotNull DialogDisplayer displayer) {
    // A new SettingsHolder around the application settings is made for every context; the other
    // arguments are the shared objects of this context, the given window and the licence as it
    // stands now.
    return new SvnFieldContext(
      new SettingsHolder(applicationSettings),
      this,
      frame,
      getClientFactory(),
      logCache,
      transactionTracker,
      getPreferences(),
      applicationSettings.getUiSettings(),
      getLicense(),
      formatSource,
      statusModel,
      callbacks
    );
  }

  @Override
  @NotNull
  public SvnFieldContext getSvnContext(@NotNull ProjectFrame frame, @NotNull DialogDisplayer displayer) {
    // A ProjectFrame is passed here as the RevisionListener that createSvnContext takes.
    return createSvnContext(frame, displayer);
  }

  /**
   * The chooser context of a project window, which is its repository, base context and text
   * output, formatting its values through the given formatter.
   */
  @NotNull
  public ChooserContext createChooserContext(@NotNull RevisionListener repository,
                                             @NotNull RepositoryContext2 baseContext,
                                             @NotNull TextOutputProvider location,
                                             @NotNull ValueFormatter formatter) {
    // Only the four arguments differ between windows; the format source, log cache, UI settings,
    // project defaults and callbacks are shared.
    return new ChooserContext(repository,
      baseContext,
      location,
      formatSource,
      logCache,
      applicationSettings.getUiSettings(),
      getClientFactory(),
      formatter,
      callbacks
    );
  }

  @Override
  @NotNull
  public ComparePanelContext getComparePanelContext(@NotNull Environment environment, @NotNull PanelFactory panels) {
    // The environment is cast to ProjectContext, so any other Environment makes this throw a
    // ClassCastException; this context fills two of the arguments.
    return new ComparePanelContext((ProjectContext)environment,
      this,
      getClientFactory(),
      getPreferences(),
      getLicense(),
      callbacks,
      this,
      panels
    );
  }

  @NotNull
  private AuthenticationPrompt createPrompt(@NotNull DialogDisplayer displayer) {
    // A new prompt on every call, holding the proxy password read from the preferences at that
    // moment.
    return new SmartFileMonitorTask(getPreferences().getProxyPassword(), displayer);
  }
}
