package talvatra;

/**
 * Everything RepositoryBrowserActions reads while building its actions, apart from the controller,
 * the worker and the frame.
 */
public interface RepositoryBrowserContext extends CommitContext, SvnFieldContextFactory, SvnProvider, SettingsProvider {
    NotificationService getNotificationService();

    UiSettings getUiSettings();

    ColumnSettings getColumnSettings();

    ProjectSettings getProjectSettings();

    PathMatcher getPathMatcher();

    Worker getWorker();

    RepositoryLogCache getLogCache();

    LicenseChecker getLicenseChecker();

    /**
     * Both create methods take the displayer the resulting action should use for its dialogs.
     */
    CommandAction createCheckNewVersionAction(DialogDisplayer dialogDisplayer);

    CommandAction createCheckLatestBuildAction(DialogDisplayer dialogDisplayer);

    RegistrationService getRegistrationService();

    AboutInfo getAboutInfo();

    ProjectStore getProjectStore();
}
