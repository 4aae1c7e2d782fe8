package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences dialog: the project independent settings in a tree of pages. It edits a copy of
 * the application preferences, which is written back once every page has been saved.
 */
final class PreferencesDialog extends AbstractTreeSubPage {

    /**
     * The page shown last, so the dialog opens on it again.
     */
    private static final String[] PAGE_PATH = new String[1];

    @NotNull
    private final ApplicationPreferences preferences;
    private final StartupModePanel startupPage = new StartupModePanel();
    private final ConfirmClosingPage projectPage = new ConfirmClosingPage();
    private final ThemePage themePage;
    private final SpellCheckPreferencesPage spellCheckPage;

    /**
     * Opens the dialog on the preferences of the host.
     */
    public static void show(@NotNull HostFrame host, @NotNull DialogDisplayer displayer) {
        new PreferencesDialog(host.getApplicationPreferences(), displayer).show(OptionHandler3.DUMMY);
    }

    private PreferencesDialog(@NotNull ApplicationPreferences preferences, @NotNull DialogDisplayer displayer) {
        super(67696, PreferencesLabels.getPreferencesName(), PAGE_PATH, preferences.getRegistry(), displayer);
        this.preferences = preferences;
        this.themePage = new ThemePage(displayer);
        this.spellCheckPage = new SpellCheckPreferencesPage(displayer);
    }

    @Override
    protected void createContent2(@NotNull Composite parent) {
        addSection(startupPage, null, parent);
        addSection(projectPage, null, parent);
        addSection(themePage, null, parent);
        addSection(spellCheckPage, null, parent);
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        // The pages are built by the superclass before start loads the preferences into them.
        super.createContents(shell);
        start(preferences);
    }

    @Override
    protected void onLoaded(Visitable state) {
        final ApplicationPreferences copy = (ApplicationPreferences) state;
        startupPage.loadSettings(copy.getStartupSettings());
        projectPage.loadSettings(copy.getProjectSettings());
        themePage.loadSettings(copy.getUiSettings(), copy.getDateFormatSettings());
        spellCheckPage.readSettings(copy.getSpellCheckSettings());
    }

    @Override
    protected void doAction(Visitable state) throws ProxyConfigException {
        final ApplicationPreferences copy = (ApplicationPreferences) state;
        startupPage.saveSettings(copy.getStartupSettings());
        projectPage.saveSettings(copy.getProjectSettings());
        themePage.saveSettings(copy.getUiSettings(), copy.getDateFormatSettings());
        spellCheckPage.writeSettings(copy.getSpellCheckSettings());
    }
}
