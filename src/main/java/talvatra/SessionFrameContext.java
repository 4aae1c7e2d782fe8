/*
 * A FrameContext built from the app context's format source and UI settings that also serves as a
 * SessionHost. Enablement comes from the preferences' UI settings, and the branch comparator
 * option comes from the tag browser settings of the settings given.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The window side of a command-server session: the settings and options of the application's
 * frames, with the branch comparison of the session's project settings.
 */
final class SessionFrameContext extends FrameContext implements SessionHost {
  @NotNull
  private final AppContext context;
  @NotNull
  private final AppSettings2 settings;

  SessionFrameContext(@NotNull AppContext context, @NotNull AppSettings2 settings) {
    super(context, context.getFormatSource(), context.getApplicationSettings().getUiSettings());
    this.context = context;
    this.settings = settings;
  }

  @Override
  public Checkable getEnablement() {
    return context.getPreferences().getUiSettings();
  }

  @Override
  public BranchComparatorOption getBranchComparatorOption() {
    return settings.getTagBrowserSettings();
  }
}
