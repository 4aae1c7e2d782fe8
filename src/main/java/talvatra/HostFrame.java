/*
 * Accessors through which hosted parts reach the main window's shared services, settings,
 * preferences, repositories and configured menus.
 */
package talvatra;

/**
 * The main window as seen by the parts it hosts: the application's settings and services.
 */
public interface HostFrame {
  MergeSourceProvider getMergeSourceProvider();

  CacheHolder getCacheHolder();

  AcceleratorSettings getAcceleratorSettings();

  ServiceRegistry getServiceRegistry();

  Expirable getExpirable();

  ApplicationPreferences getApplicationPreferences();

  ToolManager getToolManager();

  Repositories getRepositories();

  ActionContext getActionContext();

  /**
   * The default project settings, which windows without a project of their own read.
   */
  ProjectDefaults getSettingsProvider();

  /**
   * The menus and the toolbar as the user configured them.
   */
  UiConfig getActionFactory();
}
