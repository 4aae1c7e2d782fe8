/*
 * Owns the nine pages of the project settings tree and drives them as one unit. addPages adds them
 * to an AbstractTreeSubPage. loadSettings and saveSettings give each page its part of an
 * AppSettings2: the text file settings go to the encoding page, the refresh settings to the
 * project page, and the working copy settings to the other seven. ConflictsPanel needs its
 * createControl to have run before it is loaded or saved, because its editors are created there.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

final class SettingsPageSet {
	private final TextEncodingPanel encodingPage = new TextEncodingPanel();
	private final ProjectSettingsPage projectPage = new ProjectSettingsPage();
	private final FileFilterPanel workingCopyPage;
	private final EolStylePanel eolPage;
	private final IgnoreOptionsPanel ignorePage;
	private final WatchedUrlsPanel mimePage;
	private final TransactionsPanel locksPage;
	private final KeywordSubstitutionPanel scanPage;
	private final ConflictsPanel conflictsPage;

	public SettingsPageSet(final ComponentFactory context) {
		// Only the working copy page receives the ComponentFactory; the other pages are built
		// without arguments.
		this.workingCopyPage = new FileFilterPanel(context);
		this.eolPage = new EolStylePanel();
		this.ignorePage = new IgnoreOptionsPanel();
		this.mimePage = new WatchedUrlsPanel();
		this.locksPage = new TransactionsPanel();
		this.scanPage = new KeywordSubstitutionPanel();
		this.conflictsPage = new ConflictsPanel();
	}

	public void addPages(final AbstractTreeSubPage main, final Composite parent) {
		main.addSection(encodingPage, null, parent);
		main.addSection(projectPage, null, parent);
		// The returned card becomes the parent of the next six sections, so they are nested under
		// the working copy page while the first three sit at the top level.
		final PageCard workingCopy = main.addSection(workingCopyPage, null, parent);
		main.addSection(eolPage, workingCopy, parent);
		main.addSection(ignorePage, workingCopy, parent);
		main.addSection(mimePage, workingCopy, parent);
		main.addSection(locksPage, workingCopy, parent);
		main.addSection(scanPage, workingCopy, parent);
		main.addSection(conflictsPage, workingCopy, parent);
	}

	public void loadSettings(final AppSettings2 appSettings) {
		encodingPage.loadSettings(appSettings.getTextFileSettings());
		// The project page uses loadFrom and saveTo on the refresh settings instead of
		// loadSettings and saveSettings.
		projectPage.loadFrom(appSettings.getActionSettings().getRefreshSettings());
		// These seven pages share one working copy settings object, so if two of them wrote the
		// same field, the later one in saveSettings' order would win.
		workingCopyPage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		eolPage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		ignorePage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		mimePage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		locksPage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		scanPage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
		conflictsPage.loadSettings(appSettings.getActionSettings().getWorkingCopySettings());
	}

	/**
	 * Pages are saved in the same order as they are loaded; if one throws ProxyConfigException,
	 * the pages after it are not saved.
	 */
	public void saveSettings(final AppSettings2 appSettings) throws ProxyConfigException {
		encodingPage.saveSettings(appSettings.getTextFileSettings());
		projectPage.saveTo(appSettings.getActionSettings().getRefreshSettings());
		workingCopyPage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		eolPage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		ignorePage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		mimePage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		locksPage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		scanPage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
		conflictsPage.saveSettings(appSettings.getActionSettings().getWorkingCopySettings());
	}
}
