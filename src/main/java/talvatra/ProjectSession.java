package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings and services of one project window, taken from the application context when the
 * window is built. It is the window's log host, reading the settings through the application
 * context, and tells the revision chooser whether to show the log as it is cached.
 */
public final class ProjectSession extends FrameContext implements ValueFormatter, PropertySettingsHost, ConflictSolverContext2 {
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
  private final ProjectSettings2 projectDefaults;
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

  public ProjectSession(@NotNull ProjectFrame frame,
                        @NotNull ApplicationPreferences preferences,
                        @NotNull UiSettings uiSettings,
                        @NotNull ServiceRegistry services,
                        @NotNull AcceleratorSettings acceleratorSettings,
                        @NotNull ProjectSettings2 projectDefaults,
                        @NotNull SettingsStore settingsStore,
                        @NotNull RepositoryLogCache statusCache,
                        @NotNull AppLicense licenseHolder,
                        @NotNull Callbacks callbacks,
                        @NotNull FormatSource formatSource,
                        @NotNull ToolManager tools,
                        @NotNull Callbacks queue) {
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
  }

  @NotNull
  public SettingsStore getSettingsStore() {
    return settingsStore;
  }

  /**
   * The refresh settings of the Subversion preferences.
   */
  @NotNull
  public RefreshSettings3 getRefreshSettings() {
    return preferences.getActionSettings().getRefresh();
  }

  /**
   * The same refresh settings, as the property settings host hands them out.
   */
  @Override
  @NotNull
  public RefreshSettings3 getSettings() {
    return getRefreshSettings();
  }

  /**
   * The displayer the window's dialogs open through.
   */
  @NotNull
  DialogDisplayer getDisplayer() {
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
    return getFrame().getModel();
  }

  @Override
  public int getLineCount() {
    return getFrame().getLineCount();
  }

  @Override
  public EditorSettings getEditorSettings() {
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

  @Override
  public RepositoryCache getSvnContext() {
    return getRepositoryCache();
  }

  @Override
  public UiSettings getPreferences() {
    return uiSettings;
  }

  @Override
  public AcceleratorSettings getColorScheme() {
    return acceleratorSettings;
  }

  @Override
  public CacheHolder getWindowRegistry() {
    return getCache();
  }

  @Override
  public ServiceRegistry getLocaleContext() {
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
    return frame.appContext.getStatusModel().isLoadOnly();
  }
}
