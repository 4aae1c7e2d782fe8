/*
 * Bundles a window's frame, preferences, UI and accelerator settings, service registry and licence
 * holder, and answers the many narrow settings interfaces its callers ask for. Most getters
 * forward to one of three sources: the application preferences, the fixed constructor arguments,
 * or the project currently open in the frame, which getProjectSettings fetches on every call.
 * Several getters hand out the same object under different interface names. Some return method
 * references or lambdas that read their source only when invoked. Commit-related getters build a
 * fresh CommitContext on each call.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The settings and services of one project window, taken from the application context when the
 * window is built. It is the window's log host, reading the settings through the application
 * context, and tells the revision chooser whether to show the log as it is cached. As the window's
 * {@link Environment} it hands its actions the settings of the open project and of the
 * application.
 */
public final class ProjectSession extends FrameContext implements ValueFormatter, PropertySettingsHost, ConflictSolverServices, Environment {
  @NotNull
  private final ProjectFrame frame;
  @NotNull
  private final ApplicationPreferences preferences;
  @NotNull
  private final UiSettings uiSettings;
  @NotNull
  private final ServiceRegistry services;
  @NotNull
  private final AcceleratorSettings acceleratorSettings;
  @NotNull
  private final ProjectDefaults projectDefaults;
  @NotNull
  private final SettingsStore settingsStore;
  @NotNull
  private final RepositoryLogCache statusCache;
  @NotNull
  private final AppLicense licenseHolder;
  @NotNull
  private final Callbacks callbacks;
  @NotNull
  private final FormatSource formatSource;
  @NotNull
  private final ToolManager tools;
  @NotNull
  private final Callbacks queue;
  /**
   * The commit message sources the window's commits offer, as the application context makes them.
   */
  @NotNull
  private final SessionFactoryRegistry commitSessions;

  public ProjectSession(@NotNull ProjectFrame frame,
                        @NotNull ApplicationPreferences preferences,
                        @NotNull UiSettings uiSettings,
                        @NotNull ServiceRegistry services,
                        @NotNull AcceleratorSettings acceleratorSettings,
                        @NotNull ProjectDefaults projectDefaults,
                        @NotNull SettingsStore settingsStore,
                        @NotNull RepositoryLogCache statusCache,
                        @NotNull AppLicense licenseHolder,
                        @NotNull Callbacks callbacks,
                        @NotNull FormatSource formatSource,
                        @NotNull ToolManager tools,
                        @NotNull Callbacks queue) {
    // The methods called below but not declared here, such as getFrame, getRepositoryCache,
    // getCache and getStatusModel, are inherited.
    super(frame.appContext, formatSource, uiSettings);
    this.frame = frame;
    this.preferences = preferences;
    this.uiSettings = uiSettings;
    this.services = services;
    this.acceleratorSettings = acceleratorSettings;
    this.projectDefaults = projectDefaults;
    this.settingsStore = settingsStore;
    this.statusCache = statusCache;
    this.licenseHolder = licenseHolder;
    this.callbacks = callbacks;
    this.formatSource = formatSource;
    this.tools = tools;
    this.queue = queue;
    // Made once per session, so every CommitContext this session builds shares the same commit
    // message sources.
    this.commitSessions = frame.appContext.createCommitSessions();
  }

  @NotNull
  public SettingsStore getProjectStore() {
    return settingsStore;
  }

  /**
   * The refresh settings of the Subversion preferences.
   */
  @NotNull
  public RefreshSettings3 getRefreshSettings() {
    // Read from preferences on each call rather than cached, so replaced action settings are seen
    // at once.
    return preferences.getActionSettings().getRefresh();
  }

  /**
   * The same refresh settings, as the property settings host hands them out.
   */
  @Override
  @NotNull
  public RefreshSettings3 getSettings() {
    // Returns the very object getRefreshSettings returns.
    return getRefreshSettings();
  }

  /**
   * The displayer the window's dialogs open through.
   */
  @NotNull
  DialogDisplayer getDisplayer() {
    // Asked of the frame on each call rather than stored.
    return frame.getDisplayer();
  }

  @NotNull
  Callbacks getCallbacks() {
    return callbacks;
  }

  /**
   * The search settings of the text views, as the views' settings hold them.
   */
  @Override
  public SearchSettings getModel() {
    // getModel and getLineCount answer from the inherited getFrame(), not from the frame field.
    return getFrame().getModel();
  }

  @Override
  public int getLineCount() {
    return getFrame().getLineCount();
  }

  @Override
  public EditorSettings getEditorSettings() {
    // Editor settings are answered with the inherited status model.
    return getStatusModel();
  }

  @Override
  public RepositoryCache getUiContext() {
    return getRepositoryCache();
  }

  // ---- conflict solving ------------------------------------------------------------------------

  /**
   * The merge settings the solver windows open with.
   */
  @Override
  public MergeSettings getCommandCache() {
    return preferences.getDefaultViewSettings();
  }

  /**
   * The configured conflict solvers, looked up by file name.
   */
  @Override
  public ConflictSolverList getFileTypeRegistry() {
    return preferences.getActionSettings().getConflictSolver();
  }

  /**
   * The same repository cache that getUiContext returns.
   */
  @Override
  public RepositoryCache getSvnContext() {
    return getRepositoryCache();
  }

  @Override
  public UiSettings getPreferences() {
    // Returns the UiSettings field, not the ApplicationPreferences; getRepositoryAccess and
    // getUiSettings return this same object.
    return uiSettings;
  }

  @Override
  public AcceleratorSettings getColorScheme() {
    // The same accelerator settings that getProjectModel returns.
    return acceleratorSettings;
  }

  @Override
  public CacheHolder getWindowRegistry() {
    return getCache();
  }

  @Override
  public ServiceRegistry getLocaleContext() {
    // The same registry that getSettingsStore and getServiceRegistry return.
    return services;
  }

  @Override
  public MergeSourceProvider getExecutor() {
    return getFrame();
  }

  /**
   * Offline, the log is shown as it is cached.
   */
  @Override
  public boolean isFlatten() {
    // Reads the application's status model on each call, so a switch to offline applies from the
    // next call.
    return frame.appContext.getStatusModel().isLoadOnly();
  }

  // ---- environment -----------------------------------------------------------------------------

  /**
   * The settings of the project open in the window, read on each call since the window may open
   * another project.
   */
  @NotNull
  private AppSettings2 getProjectSettings() {
    // Every project-level getter goes through here, so each sees the project open now rather than
    // the one open when the session was built.
    return Log2.requireNonNull(frame.supplyProjectSettings());
  }

  /**
   * The commit settings of the open project, made as the browser's commits make them.
   */
  @NotNull
  private CommitContext getCommitContext() {
    // A new context is built on every call from the current project settings, the application's
    // commit, refresh and spell-check settings, and the shared commitSessions; this session is
    // passed as the last argument.
    return new CommitContext(getProjectSettings(),
                             preferences.getActionSettings().getCommitSettings(),
                             getRefreshSettings(),
                             getViewModel(),
                             getDocument(),
                             preferences.getSpellCheckSettings(),
                             getEnablement(),
                             uiSettings,
                             getLogModel(),
                             getStatusModel(),
                             services,
                             acceleratorSettings,
                             getCache(),
                             getSearchPatternType(),
                             commitSessions,
                             getSubversion(),
                             getFrame(),
                             frame.appContext.getSupportService(),
                             this);
  }

  @Override
  public CheckoutSettings getCheckoutSettings() {
    // Checkout settings are application-wide and come from preferences, unlike the merge, patch,
    // properties and export settings below, which come from the open project.
    return preferences.getActionSettings().getCheckoutSettings();
  }

  /**
   * Whether the advanced recursion options are shown, as the application context tells it.
   */
  @Override
  public Checkable getEnablement() {
    // Returns preferences.getUiSettings(), which is a different object from the uiSettings field.
    return preferences.getUiSettings();
  }

  @Override
  public CommitTarget getTarget() {
    // Builds a whole CommitContext to read one value; getChecker, getEncoding, getRepository2,
    // getOptions2, getPanelModel and getPreCommitHook do the same.
    return getCommitContext().getTarget();
  }

  @Override
  public SpellCheckDictionarySource getChecker() {
    return getCommitContext().getChecker();
  }

  @Override
  public MergeSettings2 getMergeSettings() {
    // Project-level: taken from the settings of the project now open.
    return getProjectSettings().getActionSettings().getMergeSettings();
  }

  /**
   * Licensed only while the licensed features are on and the licence is no demo.
   */
  @Override
  public LicenseType getMergeInfo() {
    final License license = licenseHolder.getLicense();
    return license.isExpired() && !license.hasDemoUntil() ? LicenseType.LICENSED : LicenseType.DEMO;
  }

  @Override
  @NotNull
  public PatchUrlsSettings getPatchSettings() {
    return getProjectSettings().getActionSettings().getPatchUrlsSettings();
  }

  @Override
  public RelocateHistory getPropertyModel() {
    // Relocate history is application-wide, taken from preferences.
    return preferences.getActionSettings().getRelocate();
  }

  @Override
  @NotNull
  public PropertyHistory getSelection() {
    // Properties history is per project.
    return getProjectSettings().getActionSettings().getPropertiesHistory();
  }

  @Override
  public UiSettings getRepositoryAccess() {
    return uiSettings;
  }

  @Override
  public AcceleratorSettings getProjectModel() {
    return acceleratorSettings;
  }

  @Override
  public ServiceRegistry getSettingsStore() {
    return services;
  }

  @Override
  public ServiceRegistry getServiceRegistry() {
    return services;
  }

  @Override
  public GuiSettingsProvider getGuiSettingsProvider() {
    // The method reference calls getBoundsAndTableSettings only when the provider is asked, not
    // now.
    return uiSettings::getBoundsAndTableSettings;
  }

  @Override
  public ActionSets getActionSets() {
    // Defers to the registry's working copies each time the action sets are asked for.
    return services::getWorkingCopies;
  }

  @Override
  public ClientSupport getClientSupport() {
    // Each call of the returned supplier creates a new client through the frame's target as it is
    // at that moment.
    return () -> frame.getTarget().createClient().getClient();
  }

  @Override
  public CompareConfig getCompareConfig() {
    // getCompareConfig, getKeyConfig and getDiffSupport all return references that read their
    // source lazily.
    return services::getNotifications;
  }

  @Override
  public KeyConfig getKeyConfig() {
    return acceleratorSettings::getCompareAccelerators;
  }

  @Override
  public DiffSupport getDiffSupport() {
    return uiSettings::getGeneralSettings;
  }

  @Override
  public BranchComparatorOption getBranchComparatorOption() {
    // Read from the open project's settings, not from the ProjectDefaults held in projectDefaults.
    return getProjectSettings().getTagBrowserSettings();
  }

  @Override
  public Workspace getEnvironment() {
    // The workspace is answered with the inherited search pattern type.
    return getSearchPatternType();
  }

  @Override
  public CompareContext getRepository() {
    // The session itself serves as the CompareContext.
    return this;
  }

  @Override
  public ReaderOpener getEncoding() {
    return getCommitContext().getEncoding();
  }

  @Override
  public ExportSettings getWorkspace() {
    return getProjectSettings().getActionSettings().getExportBackupSettings();
  }

  @Override
  public ProjectSettings getRepository2() {
    return getCommitContext().getRepository2();
  }

  @Override
  public CommitOptions getOptions2() {
    return getCommitContext().getOptions2();
  }

  @Override
  public KeyStrokeMappings getPanelModel() {
    return getCommitContext().getPanelModel();
  }

  @Override
  public SpellCheckerSource getContext() {
    // The session itself serves as the spell checker source.
    return this;
  }

  @Override
  public File getPreCommitHook() {
    return getCommitContext().getPreCommitHook();
  }

  @Override
  public UiSettings getUiSettings() {
    return uiSettings;
  }

  @Override
  public DocumentModel getDocumentModel() {
    return getDocument();
  }

  @Override
  public MergeSourceProvider getMergeSource() {
    // The same inherited frame that getExecutor returns.
    return getFrame();
  }
}
