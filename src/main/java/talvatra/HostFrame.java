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

  ActionContext getActionContext();
}
