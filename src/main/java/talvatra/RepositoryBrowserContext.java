package talvatra;

/**
 * Everything RepositoryBrowserActions reads while building its actions, apart from the controller,
 * the worker and the frame.
 */
public interface RepositoryBrowserContext extends CommitEnvironment, SvnFieldContextFactory, SvnProvider, SettingsProvider {
    NotificationService getNotificationService();

    UiSettings getUiSettings();

    FormatSource getColumnSettings();

    ProjectSettings getProjectSettings();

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
