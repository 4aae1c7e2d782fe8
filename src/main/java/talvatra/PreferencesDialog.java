/*
 * Builds the preferences tree out of pages and moves settings between those pages and the
 * application preferences. createContents lets the superclass build the pages before start runs.
 * onLoaded fills each page from the state it is given, and doAction saves each page back into that
 * state before the tool and repository editors commit their own results. performOk then tells the
 * open windows. Pages that need the host or displayer are built in the constructor and the rest at
 * field initialization, while createContent2 fixes their order and grouping in the tree.
 */
package talvatra;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences dialog: the project independent settings in a tree of pages. It edits copies of
 * the application preferences, the external tools and the repositories, which are written back
 * once every page has been saved.
 */
final class PreferencesDialog extends AbstractTreeSubPage {

    /**
     * The page shown last, so the dialog opens on it again.
     */
    private static final String[] PAGE_PATH = new String[1];

    /**
     * The width the pages wrap their hint texts at.
     */
    private static final int HINT_WIDTH = 400;

    @NotNull
    private final ApplicationPreferences preferences;
    private final StartupModePanel startupPage = new StartupModePanel();
    private final ConfirmClosingPage projectPage = new ConfirmClosingPage();
    private final ThemePage themePage;
    private final FontSettingsPanel fontPage = new FontSettingsPanel();
    private final DiffColorsPanel colorsPage = new DiffColorsPanel(false);
    private final SpellCheckPreferencesPage spellCheckPage;
    private final CommitOptionsPanel commitPage;
    private final RefreshSettingsPanel2 refreshPage;
    private final MaxFilesPanel openPage = new MaxFilesPanel();
    private final FileComparePage comparePage;
    private final ConflictSolverSettingsPage conflictSolverPage;
    private final RevisionGraphSettingsPage revisionGraphPage = new RevisionGraphSettingsPage();
    private final RefreshSettingsPanel transactionsPage = new RefreshSettingsPanel(HINT_WIDTH);
    private final ExternalToolsPage toolsPage;
    private final ServerProtocolsPage authenticationPage;
    private final AliasSettingsPage aliasesPage;
    private final LabeledField proxyPage;
    private final UpdatePreferencesPanel updatePage = new UpdatePreferencesPanel(true, false, false, false);
    private final CrashReportPanel crashReportPage;
    /**
     * Editors on the tool manager and the repositories. Pages change their results, and
     * writeResult in doAction commits them.
     */
    @NotNull
    private final CloneRunner toolsEditor;
    @NotNull
    private final CloneRunner repositoriesEditor;
    @NotNull
    private final CacheHolder windows;

    /**
     * Opens the dialog on the preferences of the host.
     */
    public static void show(@NotNull HostFrame host, @NotNull DialogDisplayer displayer) {
        // Each call builds a fresh dialog; only PAGE_PATH carries over from one opening to the
        // next.
        new PreferencesDialog(host, displayer).show(DialogOptionHandler.DUMMY);
    }

    private PreferencesDialog(@NotNull HostFrame host, @NotNull DialogDisplayer displayer) {
        // PAGE_PATH is static, so every dialog opened in the process shares the remembered page.
        super(67696, PreferencesLabels.getPreferencesName(), PAGE_PATH, host.getApplicationPreferences().getRegistry(), displayer);
        this.preferences = host.getApplicationPreferences();
        this.themePage = new ThemePage(displayer);
        this.spellCheckPage = new SpellCheckPreferencesPage(displayer);
        this.commitPage = new CommitOptionsPanel(host.getExpirable());
        this.refreshPage = new RefreshSettingsPanel2(new ComponentFactory(host.getExpirable()));
        this.comparePage = new FileComparePage(displayer, HINT_WIDTH);
        this.conflictSolverPage = new ConflictSolverSettingsPage(HINT_WIDTH, false, displayer);
        // LinkedHashSet keeps the three keys in the order listed here.
        this.toolsPage = new ExternalToolsPage(new LinkedHashSet(Arrays.asList(ExternalTool.FILE_PATH_KEY, ExternalTool.FILE_URI_KEY, ExternalTool.ENCODING_KEY)), HINT_WIDTH, displayer);
        final Repositories repositories = host.getRepositories();
        // The password codec must be a PasswordStoreHandle, or the cast throws ClassCastException
        // while the dialog is being built.
        this.authenticationPage = new ServerProtocolsPage((PasswordStoreHandle) repositories.getPasswordCodec(), preferences.getDateFormat().getDateTimeFormat(), displayer);
        this.aliasesPage = new AliasSettingsPage(HINT_WIDTH, displayer);
        this.proxyPage = new LabeledField(BuildInfo2.getVersion(), DialogMessages.getProxyDialogTitle(), HINT_WIDTH);
        this.crashReportPage = new CrashReportPanel(PreferencesLabels.getCrashReportingLabel(), null, false);
        // The editors are created once per dialog, so onLoaded and doAction work on the same tool
        // and repository results.
        this.toolsEditor = host.getToolManager().newEditor();
        this.repositoriesEditor = repositories.createEditor();
        this.windows = host.getCacheHolder();
    }

    @Override
    protected void createContent2(@NotNull Composite parent) {
        // Pages appear in the order they are added. Those given the actions card below sit under
        // that card; the others get null instead.
        addSection(startupPage, null, parent);
        addSection(projectPage, null, parent);
        addSection(themePage, null, parent);
        addSection(fontPage, null, parent);
        addSection(colorsPage, null, parent);
        // The card must exist before the pages that name it are added.
        final PageCard actions = addSubCard(PreferencesLabels.getActionsLabel(), null);
        addSection(commitPage, actions, parent);
        addSection(refreshPage, actions, parent);
        addSection(openPage, actions, parent);
        addSection(comparePage, actions, parent);
        addSection(conflictSolverPage, actions, parent);
        addSection(revisionGraphPage, actions, parent);
        addSection(transactionsPage, null, parent);
        addSection(toolsPage, null, parent);
        addSection(authenticationPage, null, parent);
        addSection(aliasesPage, null, parent);
        addSection(spellCheckPage, null, parent);
        addSection(proxyPage, null, parent);
        addSection(updatePage, null, parent);
        addSection(crashReportPage, null, parent);
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        // The pages are built by the superclass before start loads the preferences into them.
        super.createContents(shell);
        start(preferences);
    }

    @Override
    protected void onLoaded(Visitable state) {
        // The cast expects the state to be the ApplicationPreferences the dialog was started with.
        final ApplicationPreferences copy = (ApplicationPreferences) state;
        startupPage.loadSettings(copy.getStartupSettings());
        projectPage.loadSettings(copy.getProjectSettings());
        themePage.loadSettings(copy.getUiSettings(), copy.getDateFormatSettings());
        fontPage.showSettings(copy.getGlobalTextComponentSettings().getFontSettings());
        colorsPage.setScheme(copy.getGlobalTextComponentSettings());
        spellCheckPage.readSettings(copy.getSpellCheckSettings());
        commitPage.load(copy.getActionSettings().getCommit());
        refreshPage.loadSettings(copy.getActionSettings().getRefresh());
        openPage.loadSettings(copy.getActionSettings().getOpen());
        comparePage.copyFrom(copy.getActionSettings().getFileCompare());
        conflictSolverPage.setSolvers(copy.getActionSettings().getConflictSolver());
        revisionGraphPage.loadSettings(copy.getActionSettings().getRevisionGraph());
        transactionsPage.loadSettings(copy.getTransactionSettings());
        // The tools and repository pages read from their editors' results rather than from the
        // preferences state.
        toolsPage.setTools((ToolManager) toolsEditor.getResult());
        // Both pages share one repositories result, so each sees what the other saves.
        authenticationPage.loadSettings((Repositories) repositoriesEditor.getResult());
        aliasesPage.setAliases((Repositories) repositoriesEditor.getResult());
        proxyPage.updateFrom(copy.getProxySettings(), new SmartFileMonitorTask(copy.getProxyPassword(), getDisplayer()));
        updatePage.applyState(copy.getUpdateCheckSettings());
        crashReportPage.handleSendResult(copy.getSettings());
    }

    @Override
    protected void doAction(Visitable state) throws ProxyConfigException {
        final ApplicationPreferences copy = (ApplicationPreferences) state;
        startupPage.saveSettings(copy.getStartupSettings());
        projectPage.saveSettings(copy.getProjectSettings());
        themePage.saveSettings(copy.getUiSettings(), copy.getDateFormatSettings());
        fontPage.saveSettings(copy.getGlobalTextComponentSettings().getFontSettings());
        colorsPage.updateScheme(copy.getGlobalTextComponentSettings());
        spellCheckPage.writeSettings(copy.getSpellCheckSettings());
        commitPage.save(copy.getActionSettings().getCommit());
        refreshPage.saveSettings(copy.getActionSettings().getRefresh());
        openPage.saveSettings(copy.getActionSettings().getOpen());
        comparePage.copyTo(copy.getActionSettings().getFileCompare());
        revisionGraphPage.saveSettings(copy.getActionSettings().getRevisionGraph());
        transactionsPage.saveSettings(copy.getTransactionSettings());
        // Authentication and alias settings go into the repositories editor's result, which
        // writeResult below commits.
        authenticationPage.saveSettings((Repositories) repositoriesEditor.getResult());
        aliasesPage.saveAliases((Repositories) repositoriesEditor.getResult());
        // The proxy page can throw ProxyConfigException, and the lines after it, including both
        // writeResult calls, then do not run.
        proxyPage.saveTo(copy.getProxySettings());
        updatePage.saveState(copy.getUpdateCheckSettings());
        crashReportPage.exportOptions(copy.getSettings());
        // The editors are written last, after every page has saved into their results.
        toolsEditor.writeResult();
        repositoriesEditor.writeResult();
    }

    /**
     * Once the preferences are written back, the open windows are told of them.
     */
    @Override
    protected void performOk() {
        // The superclass runs first, so the windows are told only after its OK handling has
        // finished.
        super.performOk();
        windows.settingsChanged();
    }
}
