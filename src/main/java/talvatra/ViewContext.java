package talvatra;

/**
 * What the bug reporter is handed: the URL crash reports are posted to (the title), the running
 * build, the executor the reports are sent on (the settings) and whether stack frames of classes
 * from other class loaders are hidden (the enabled state).
 */
public interface ViewContext {

  String getTitle();

  AppInfo getBuildInfo();

  Callbacks getSettings();

  boolean isEnabled();
}
