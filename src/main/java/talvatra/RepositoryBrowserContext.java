package talvatra;

/**
 * Everything RepositoryBrowserActions reads while building its actions, apart from the controller,
 * the worker and the frame.
 */
public interface RepositoryBrowserContext extends HostFrame, SvnFieldContextFactory, SvnProvider, SettingsProvider {
    /**
     * The product the windows are shown under; its name is the browser window's first title.
     */
    Branding getRepositoryRoot();

    /**
     * The default project settings, which the browser's comparisons start from.
     */
    ProjectDefaults getDirectoryProvider();

    ApplicationPreferences getRevisionFormat();

    /**
     * The queue the browser's comparisons run their tasks on.
     */
    Callbacks getCheckoutService();

    NotificationService getNotificationService();

    UiSettings getUiSettings();

    /**
     * Holds the menu and key binding definitions of each kind of window, the browser's among them.
     */
    ServiceRegistry getServiceRegistry();

    AcceleratorSettings getAcceleratorSettings();

    FormatSource getColumnSettings();

    /**
     * The host of the application's frames, which the browser's queries open their windows through.
     */
    DisplayHost getProjectSettings();

    PathMatcher getPathMatcher();

    Worker getWorker();

    RepositoryLogCache getLogCache();

    LicenseChecker getLicenseChecker();

    /**
     * Both create methods take the displayer the resulting action should use for its dialogs.
     */
    Action2 createCheckNewVersionAction(DialogDisplayer dialogDisplayer);

    Action2 createCheckLatestBuildAction(DialogDisplayer dialogDisplayer);

    RegistrationService getRegistrationService();

    AboutInfo getAboutInfo();

    SettingsStore getProjectStore();
}
