/*
 * Declares the application-wide services a project window needs, all reachable through one object
 * that also serves as SvnProvider, HostFrame and RepositoryBrowserContext. Every getter is marked
 * NotNull, so callers use the results without checks. Getters that take a frame, displayer,
 * environment or panel factory return objects tied to those arguments; the rest take no arguments
 * and return application-level objects.
 */
package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide services a project window is built from: settings, licence state, the
 * project list, the open frames and the shared caches and factories. The application context
 * implements it; CommandBinder and WorkingCopyOpener read everything through it, and the
 * repository browsers opened from a project window are built from it.
 */
public interface ProjectServices extends SvnProvider, HostFrame, RepositoryBrowserContext {

  @NotNull
  AppLicense getLicenseChecker();

  /**
   * Tied to the given frame and displayer, so each window asks with its own.
   */
  @NotNull
  SvnFieldContext getSvnContext(@NotNull ProjectFrame frame, @NotNull DialogDisplayer displayer);

  /**
   * Tied to the caller's environment and panel factory.
   */
  @NotNull
  ComparePanelContext getComparePanelContext(@NotNull Environment environment, @NotNull PanelFactory panels);

  @NotNull
  Callbacks getFileTask();

  @NotNull
  ApplicationSettings getAppSettings();

  /**
   * The settings shared by all projects, such as the Subversion settings.
   */
  @NotNull
  ApplicationSettings getGlobalSettings();

  @NotNull
  ApplicationPreferences getPreferences();

  @NotNull
  Repositories getRepositories();

  @NotNull
  Locator getLocator();

  @NotNull
  MessageEditorFactory getRevisions();

  /**
   * Despite its name, this returns the ProjectDefaults whose settings new projects clone and whose
   * createSession configures cache sessions.
   */
  @NotNull
  ProjectDefaults getClientFactory();

  @NotNull
  RepositoryLogCache getLogCache();

  @NotNull
  AppPaths getSupportService();

  @NotNull
  RegistrationService getHelpState();

  @NotNull
  AboutInfo getAbout();

  /**
   * The "check for new version" action; its dialogs open through the given displayer.
   */
  @NotNull
  Action2 getHelpVersionCheck(@NotNull DialogDisplayer displayer);

  /**
   * The "check for latest build" action; its dialogs open through the given displayer.
   */
  @NotNull
  Action2 getHelpLatestBuild(@NotNull DialogDisplayer displayer);

  /**
   * Returns a SettingsStore, not a ProjectDefaults; the ProjectDefaults instance comes from
   * getClientFactory.
   */
  @NotNull
  SettingsStore getProjectDefaults();

  @NotNull
  ProjectList getProjectList();

  @NotNull
  PathMatcher getResolver();

  @NotNull
  UpdateActions getUpdateActions();

  /**
   * Used together with getUpdateActions and getPendingState for the update flow.
   */
  @NotNull
  UpdateChecker2 getUpdateChecker();

  /**
   * The window that opens projects when no other window shows them.
   */
  @NotNull
  ProjectFrame getMainFrame();

  /**
   * The updates waiting to be checked or applied (from the start, the update check settings); empty
   * when there is nothing to do.
   */
  @NotNull
  Collection getPendingState();

  /**
   * The controller that shows the demo and purchase notifications.
   */
  @NotNull
  NotificationController getDemoState();
}
