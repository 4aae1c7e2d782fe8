/*
 * Holds one instance of each application-wide settings object, set once through the constructor
 * and never replaced, so every window reading them through the getters shares the same objects.
 * The getters only return a field; getUiConfig returns the same object as getUiSettings, and
 * getSvnSettings reads from the preferences instead of holding a field of its own.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings shared by all windows of the application: the preferences, the UI state, the key
 * bindings, the project defaults, the external tools and the repositories.
 */
public final class ApplicationSettings {
  @NotNull
  private final ApplicationPreferences settings;
  @NotNull
  private final UiSettings uiSettings;
  @NotNull
  private final AcceleratorSettings acceleratorSettings;
  @NotNull
  private final ProjectDefaults projectDefaults;
  @NotNull
  private final ToolManager tools;
  @NotNull
  private final Repositories repositories;

  public ApplicationSettings(@NotNull ApplicationPreferences settings,
                             @NotNull UiSettings uiSettings,
                             @NotNull AcceleratorSettings acceleratorSettings,
                             @NotNull ProjectDefaults projectDefaults,
                             @NotNull ToolManager tools,
                             @NotNull Repositories repositories) {
    // The constructor keeps the references as given without copying them, so every getter hands
    // out these same instances.
    this.settings = settings;
    this.uiSettings = uiSettings;
    this.acceleratorSettings = acceleratorSettings;
    this.projectDefaults = projectDefaults;
    this.tools = tools;
    this.repositories = repositories;
  }

  @NotNull
  public ApplicationPreferences getSettings() {
    return settings;
  }

  @NotNull
  public UiSettings getUiSettings() {
    return uiSettings;
  }

  /**
   * The same UI settings as {@link #getUiSettings()}.
   */
  @NotNull
  public UiSettings getUiConfig() {
    return uiSettings;
  }

  @NotNull
  public AcceleratorSettings getAcceleratorSettings() {
    return acceleratorSettings;
  }

  @NotNull
  public ProjectDefaults getProjectDefaults() {
    return projectDefaults;
  }

  @NotNull
  public ToolManager getTools() {
    return tools;
  }

  @NotNull
  public Repositories getRepositories() {
    return repositories;
  }

  /**
   * The Subversion settings, kept with the preferences.
   */
  @NotNull
  public SvnSettings getSvnSettings() {
    // Delegates on every call, so the result is whatever the preferences return at that moment;
    // nothing is cached here.
    return settings.getActionSettings();
  }
}
