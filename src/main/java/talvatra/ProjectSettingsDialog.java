/*
 * Project settings window: a root path row with a Change button, above a tree of settings pages
 * supplied by SettingsPageSet. Settings travel as AppSettings2: onLoaded hands them to the pages
 * to fill, and doAction hands them to the pages to save. The Change button runs
 * ChangeRootPathsAction; performOk copies its confirmed paths, and getResultPaths exposes them.
 * The window size is stored under "project.settings".
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.GuiSettingsStore;
import com.miratra.app.gui.WidgetFactory;

final class ProjectSettingsDialog extends AbstractTreeSubPage {
    private final SettingsPageSet pages;
    private final Project workingCopy;
    private final ClientContext2 svnManager;
    private final ComponentFactory svnContext;
    private final GuiSettingsStore settingsStore;
    private ChangeRootPathsAction rootPathsAction;
    private FileSet selectedPaths;

    public ProjectSettingsDialog(@NotNull Project workingCopy, ClientContext2 svnManager, ComponentFactory svnContext, @NotNull String[] pagePath, GuiSettingsStore settingsStore, @NotNull DialogDisplayer displayer) {
        super(2160, ProjectSettingsTexts.getProjectSettingsTitle(), pagePath, AppSettings2.createDefaults(), displayer);
        this.workingCopy = workingCopy;
        this.svnManager = svnManager;
        this.svnContext = svnContext;
        this.settingsStore = settingsStore;
        // The pages are created once here and reused by createContent2, loadSettings and
        // saveSettings.
        this.pages = new SettingsPageSet(svnContext);
        this.loadSizeState("project.settings", settingsStore);
    }

    @Override
    protected void createContent2(@NotNull Composite parent) {
        // Adds all nine pages to this tree; SettingsPageSet decides how they are nested.
        this.pages.addPages(this, parent);
    }

    protected void loadSettings(AppSettings2 appSettings) {
        this.pages.loadSettings(appSettings);
    }

    protected void saveSettings(AppSettings2 appSettings) throws ProxyConfigException {
        this.pages.saveSettings(appSettings);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        // The label reads "Root Paths" when isPro is true and "Root Path" otherwise.
        final LabeledTextField rootPathField = LabeledTextField.createSized(ProjectSettingsTexts.getRootPathsLabel(this.svnContext.isPro()), content);

        // Shows the stored roots until a confirmed root dialog replaces the text.
        rootPathField.setText(this.workingCopy.getRoots().joinToString());
        this.rootPathsAction = new ChangeRootPathsAction(rootPathField, this.svnContext.isPro(), this.settingsStore, this.getDisplayer());
        // Must happen before the button can be clicked, since perform reads the working copy given
        // here.
        this.rootPathsAction.setWorkingCopy(this.workingCopy, this.svnManager);
        Control treeView = super.createContent(content);
        // start is called only after the tree exists, with the project's own settings object.
        this.start(this.workingCopy.getSettings());
        final FormBuilder layout = FormBuilder.create(content);

        layout.spanRow();
        layout.alignLeft();
        layout.fillHorizontal();
        layout.fillVertical();
        layout.spanRow();
        layout.growRow();
        layout.growColumn();
        layout.noMargins();
        layout.addControl(rootPathField, 0, 0);
        layout.addControl(ButtonFactory.createButton(this.rootPathsAction, content), 0, 4);
        layout.addControlSpan(treeView, 2, 0, 1, 5);
        return content;
    }

    @Override
    protected void focusFirstControl() {
        this.focusTree();
    }

    @Override
    protected void performOk() {
        // Read before super.performOk runs; it is null when the root dialog was never confirmed.
        this.selectedPaths = this.rootPathsAction.getSelectedPaths();
        super.performOk();
    }

    public FileSet getResultPaths() {
        // Null until performOk has run, and also when the roots were left unchanged.
        return this.selectedPaths;
    }

    @Override
    protected void doAction(Visitable application) throws ProxyConfigException {
        // Casts to AppSettings2, so any other Visitable throws ClassCastException; onLoaded casts
        // the same way.
        this.saveSettings((AppSettings2)application);
    }

    @Override
    protected void onLoaded(Visitable application) {
        this.loadSettings((AppSettings2)application);
    }
}
