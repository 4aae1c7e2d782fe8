/*
 * Adds the compare windows' services to SvnContext2. Several defaults return objects that
 * SvnContext2 already provides, so the same instance fills more than one role. The authentication
 * object is also the cache holder, and the file context is the merge source provider. The history
 * cache is both the clone source and the text diff factory, and the repository access object is
 * the persister. The nested interfaces each wrap a single getter.
 */
package talvatra;

import com.miratra.app.gui.GuiSettings;

/**
 * The services and settings that the compare windows and compare tasks draw on, on top of the
 * shared services of SvnContext2. Getters that serve a type SvnContext2 already supplies hand on
 * that one instance.
 */
public interface DiffServices extends SvnContext2 {
  /**
   * Creates the encoding handlers with which revisions are read.
   */
  RepositoryCache getRepositoryCache();

  /**
   * Which mime types count as binary when files are compared.
   */
  IgnoreBinaryMimeSettings getIgnoreBinaryMimeSettings();

  /**
   * Both aliases return the object from getIgnoreBinaryMimeSettings.
   */
  default IgnoreBinaryMimeSettings getMimeSettings() {
    return getIgnoreBinaryMimeSettings();
  }

  default IgnoreBinaryMimeSettings getIgnoreSettings() {
    return getIgnoreBinaryMimeSettings();
  }


  /**
   * The settings of large selections, which are confirmed before many files are opened.
   */
  EditorSettings getListeners();

  /**
   * The host of the diff views: their command queue, styles and edit options.
   */
  DiffViewHost getDiffPreferences();

  GuiSettingsProvider getGuiSettingsProvider();

  ActionSets getActionSets();

  ClientSupport getClientSupport();

  CompareConfig getCompareConfig();

  KeyConfig getKeyConfig();

  DiffSupport getDiffSupport();

  default CacheHolder getCacheHolder() {
    // The authentication object serves as the cache holder.
    return getAuthentication();
  }

  default MergeSourceProvider getMergeSourceProvider() {
    return getFileContext();
  }

  /**
   * The diff model whose view settings new diff views copy.
   */
  default DocumentModel getCloneSource() {
    return getHistoryCache();
  }

  default DocumentModel getTextDiffFactory() {
    // The same history cache as getCloneSource.
    return getHistoryCache();
  }

  /**
   * Where the compare windows keep their bounds and general options.
   */
  default DialogPersister getPersister() {
    // The repository access object keeps the dialogs' bounds and options.
    return getRepositoryAccess();
  }

  /**
   * Each of these interfaces gives access to a single setting or service.
   */
  interface GuiSettingsProvider {
    GuiSettings getGuiSettings();
  }

  interface ActionSets {
    FileCompareActions getFileCompareActions();
  }

  interface ClientSupport {
    SvnClientAdapter getClient();
  }

  interface CompareConfig {
    CompareActions getCompareActions();
  }

  interface KeyConfig {
    KeyStrokeMappings getKeyStrokeMappings();
  }

  interface DiffSupport {
    /**
     * The stored diff options, such as whether the current line is shown.
     */
    BooleanStore getDiffOptions();
  }
}
