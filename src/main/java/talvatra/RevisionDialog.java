/*
 * Validated dialog for choosing a revision; it also serves as the ChooserEnvironment for the log
 * browser that its revision field opens. createContent builds the PegRevisionField, presets it to
 * the controller's revision and lays it out in an outlined composite. The environment methods give
 * the browser its target, URL and formatting. performOk stores the chosen revision for
 * getRevision.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RevisionDialog extends ValidatedDialog implements ChooserEnvironment {

    private final RepositoryController context;
    private PegRevisionField revisionPanel;
    /**
     * Stays null until performOk runs; RevisionJob passes this value to the controller.
     */
    private Long revision;

    public RevisionDialog(@NotNull RepositoryController controller, @NotNull DialogDisplayer displayer) {
        super(268437616, RepositoryBrowserTexts.getRevisionHint(), RepositoryBrowserTexts.getRevisionDescription(), displayer);

        context = controller;

        setTitle(RepositoryBrowserTexts.getShowRevisionLabel());
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {

        Composite layout1 = WidgetFactory.createCompositeWithOutline(parent);

        revisionPanel = PegRevisionField.create("Revision", LogBrowser.createBrowser(this, context.getFieldContext().createPresenter(context), getDisplayer(), null), layout1, null);

        revisionPanel.setRevision(context.getRevision());
        // Any revision up to HEAD may be chosen; the field is validated with the dialog.
        revisionPanel.setRevisionSpec(RevisionSpec.HEAD);
        revisionPanel.attach(getHandler());

        LayoutHelper layoutHelper = LayoutHelper.create(layout1);
        layoutHelper.applyDefaults();
        layoutHelper.padRows();
        layoutHelper.fillColumns();
        layoutHelper.finish();

        layoutHelper.place(revisionPanel, 0, 0);

        return layout1;

    }

    @Override
    public RepositoryTarget getTarget() {
        // Uses the selected directory at its own revision first. If no directory is selected, it
        // uses the selected file's repository URL at its last changed revision; with neither
        // selected, it returns null.
        final RepositoryNode directory = context.getPicker().getStatusPanel().getDirectory();
        if (directory != null) {
            return RepositoryTarget.of(directory.getUrl(), directory.getRevision());
        } else {
            final FileNode file = context.getPicker().getStatusPanel().getFile();
            if (file != null) {
                return RepositoryTarget.of(file.resolveRepository(), file.getLastChangedRevision());
            }
        }
        return null;
    }

    @Override
    public RepoUrl getPath() {
        return context.getUrl();
    }

    @Override
    public PathFormatter getLabeler() {
        return PathRevisionLabeler.INSTANCE;
    }

    @Override
    public BranchLayout getRevisionFor(final RepoUrl url) {
        // No branch layout is supplied for any URL.
        return null;
    }

    @Override
    public TextOutput perform() {
        return new LineTextFormatter();
    }

    @Override
    protected void focusFirstControl() {
        revisionPanel.requestFocus();
    }

    @Override
    protected void performOk() {
        // The field is read before super.performOk is called, so the value is still available
        // after the dialog closes.
        revision = revisionPanel.getRevision();

        super.performOk();
    }

    public Long getRevision() {
        return revision;
    }
}
