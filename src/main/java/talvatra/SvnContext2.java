/*
 * Declares eight getters, each handing out one shared context object of a distinct type.
 */
package talvatra;

public interface SvnContext2 {
  TextEditorSettings getConfigFactory();

  MergeSourceProvider getFileContext();

  DocumentModel getHistoryCache();

  UiSettings getRepositoryAccess();

  AcceleratorSettings getProjectModel();

  Expirable getExpirable();

  CacheHolder getAuthentication();

  ServiceRegistry getSettingsStore();
}
