/*
 * Button action that opens RootPathsDialog to edit a project's root paths and remembers the
 * confirmed result. setWorkingCopy must run before perform, because perform falls back to the
 * working copy's roots when nothing has been chosen yet. When the dialog is confirmed,
 * RootPathsCompletion writes its paths into selectedPaths and into the shown text field.
 */
package talvatra;

import com.miratra.app.gui.GuiSettingsStore;

final class ChangeRootPathsAction extends Action2 {
    /**
     * Passed to the dialog as allowMultiple and set from the constructor's proOnly flag.
     */
    private final boolean multiSelect;
    private final GuiSettingsStore settingsStore;
    private final DialogDisplayer appContext;
    private Project workingCopy;
    private ClientContext2 svnManager;
    final LabeledTextField rootPathField;
    /**
     * Stays null until the dialog is confirmed; RootPathsCompletion writes it directly.
     */
    FileSet selectedPaths;

    public ChangeRootPathsAction(final LabeledTextField rootPathField, final boolean proOnly, final GuiSettingsStore settingsStore, final DialogDisplayer appContext) {
        this.rootPathField = rootPathField;
        this.multiSelect = proOnly;
        this.settingsStore = settingsStore;
        this.appContext = appContext;
        this.setTitle(DialogMessages.withEllipsis("Change"));
    }

    @Override
    protected void perform() {
        // If the action is opened again after a confirmed change, it starts from the earlier
        // choice rather than from the project's stored roots.
        final RootPathsDialog dialog = new RootPathsDialog(this.selectedPaths != null ? this.selectedPaths : this.workingCopy.getRoots(), this.svnManager, this.multiSelect, this.settingsStore, this.appContext);
        dialog.show(new RootPathsCompletion(this, dialog));
    }

    public void setWorkingCopy(final Project workingCopy, final ClientContext2 svnManager) {
        this.workingCopy = workingCopy;
        this.svnManager = svnManager;
        // Clearing the field here discards any choice made for a previous working copy.
        this.selectedPaths = null;
    }

    public FileSet getSelectedPaths() {
        return this.selectedPaths;
    }
}
