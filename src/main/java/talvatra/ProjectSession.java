package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings and services of one project window, taken from the application context when the
 * window is built. It is the window's log host, reading the settings through the application
 * context, and tells the revision chooser whether to show the log as it is cached.
 */
public final class ProjectSession extends FrameContext implements ValueFormatter {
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
   * Offline, the log is shown as it is cached.
   */
  @Override
  public boolean isFlatten() {
    return frame.appContext.getStatusModel().isLoadOnly();
  }
}
