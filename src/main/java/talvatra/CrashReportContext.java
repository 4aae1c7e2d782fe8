/*
 * Fixed ViewContext for crash reporting. It returns the build info and callback queue given to the
 * constructor, reads the report address from the settings on every getTitle call, and always
 * reports itself enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What the bug reporter is handed: crash reports are posted to the address in the "bugReport.url"
 * setting, on the given queue, and stack frames of classes from other class loaders are hidden.
 */
final class CrashReportContext implements ViewContext {
  @NotNull
  private final AppInfo build;
  @NotNull
  private final Callbacks queue;

  CrashReportContext(@NotNull AppInfo build, @NotNull Callbacks queue) {
    this.build = build;
    this.queue = queue;
  }

  @Override
  public String getTitle() {
    // The setting is read on each call, so a changed value takes effect without a new context. The
    // second argument is used when the setting is absent.
    return Settings.getString("bugReport.url", "https://www.licensing.example/bug-report");
  }

  @Override
  public AppInfo getBuildInfo() {
    return build;
  }

  @Override
  public Callbacks getSettings() {
    return queue;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
