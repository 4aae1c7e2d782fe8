/*
 * Repository-to-repository copy dialog: the user picks a source location, a revision for it, a
 * mode from a two-choice toggle, a target directory and a new name. Both location fields start at
 * the URL given to the constructor, and every input is tied to the shared dialogState. performOk()
 * copies the widget values into plain fields. createOperation() builds the copy from those stored
 * values, so it gives meaningful results only after performOk() has run.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;
import lombok.SneakyThrows;

final class CopyFromRepositoryDialog extends ValidatedDialog implements EditorValueListener {
    private final RepoUrl sourceUrl;
    private final SvnFieldContext repositoryContext;
    private final ChooserContext localTree;
    private CompositeLocationModel sourceField;
    private PegRevisionField revisionField;
    private BooleanInput optionsPanel;
    private CompositeLocationModel targetField;
    private TextInput nameField;
    private RepositoryTarget sourceItem;
    private Long sourceRevision;
    private boolean copyIntoLocal;
    private RepoUrl targetUrl;
    private String newNameValue;

    public CopyFromRepositoryDialog(RepoUrl sourceUrl, SvnFieldContext repositoryContext, ChooserContext localTree, @NotNull DialogDisplayer displayer) {
        super(268437616, "Copy from one repository location to another", "Provide the path of the source repository path and the target location by providing the parent directory and its new name.", displayer);

        this.sourceUrl = sourceUrl;
        this.repositoryContext = repositoryContext;
        this.localTree = localTree;
        setTitle(CopyDialogStrings.copyWithinRepositoryName());
        getOkAction().setLabel(CopyDialogStrings.copyButtonLabel());
    }

    /**
     * Only rejects a null editor; a change reported by the source field, which has this dialog as
     * its listener, triggers nothing else.
     */
    @Override
    public void editorChanged(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        this.sourceField = new CompositeLocationModel(CopyDialogStrings.copyFromLabel(), panel, this.repositoryContext, this.getDisplayer(), true, true);
        this.sourceField.setFlags(true, true);
        this.sourceField.addListener(this);
        Control sourceControl = this.sourceField.createControl(panel);
        Composite revisionPanel = WidgetFactory.createCompositeWithOutline(panel);
        // The revision field is opened on sourceField, so the source field has to be created
        // before this line.
        this.revisionField = LogBrowser.openBrowser(CopyDialogStrings.sourceRevisionLabel(), this.sourceField, this.localTree, this.getDisplayer(), revisionPanel, null);
        FormBuilder.attach(this.revisionField);
        this.optionsPanel = BooleanInput.create(CopyDialogStrings.copyActionLabel(), CopyDialogStrings.toLabel(), CopyDialogStrings.contentsIntoLabel(), false, panel);
        this.targetField = new CompositeLocationModel(CopyDialogStrings.directoryLabel(), panel, this.repositoryContext, this.getDisplayer(), true, true);
        this.targetField.setFlags(true, true);
        Control targetControl = this.targetField.createControl(panel);
        this.nameField = this.repositoryContext.getPathTracker().create(CommonStrings.nameLabel(), this.getDisplayer(), panel);
        // registerRunner() dereferences revisionField, sourceField and targetField, so this call
        // must stay after all three are created.
        this.registerRunner(this.getHandler());
        // Resets the toggle to false, the same initial value given to BooleanInput.create above.
        this.optionsPanel.setBoolean(false);
        this.targetField.setFilter(this.repositoryContext.getConfig().getSettings());
        this.sourceField.setFilter(this.repositoryContext.getConfig().getSettings());
        // Source and target both start at the selected URL, or both get null when the action found
        // none.
        this.sourceField.setLocation(this.sourceUrl);
        this.targetField.setLocation(this.sourceUrl);
        this.sourceField.attachTo(this.dialogState);
        this.revisionField.setValue(this.dialogState);
        this.targetField.attachTo(this.dialogState);
        this.optionsPanel.setValue(this.dialogState);
        this.nameField.setValue(this.dialogState);
        // The target directory editor is hidden, yet it is still placed in the form and resolved
        // in performOk().
        this.targetField.getEditor().getControl().setVisible(false);
        ControlGroupList groups = new ControlGroupList();
        // These rows and groups add no controls themselves; the add() calls below place each
        // control at explicit numeric positions.
        FormBuilder form = FormBuilder.create(panel);
        form.beginRow();
        form.endRow();
        form.nextColumn();
        form.endRow();
        form.beginRow();
        form.addGroup(0, groups);
        form.endGroup();
        form.newLine();
        form.beginGroup();
        form.newLine();
        form.endGroup();
        form.addGroup(0, groups);
        form.beginGroup();
        form.newLine();
        form.endGroup();
        form.fill();
        form.add(this.sourceField.getEditor(), 0, 0);
        form.add(sourceControl, 0, 4);
        form.add(revisionPanel, 2, 2, 1, 3);
        form.add(this.optionsPanel, 4, 0, 1, 3);
        form.add(this.targetField.getEditor(), 6, 0);
        form.add(targetControl, 6, 4);
        form.add(this.nameField.getControl(), 8, 0, 1, 5, true, true, true, false);
        form.add(this.nameField.getEditorControl(), 10, 0, 1, 5);
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return panel;
        }
    }

    @SneakyThrows
    @Override
    protected void performOk() {
        // The source is resolved with true and the target with false; the target result goes
        // through Log2.requireNonNull before getUrl() is read.
        this.sourceItem = this.sourceField.resolvePath(true);
        this.sourceRevision = this.revisionField.getRevision();
        // The toggle's state becomes copyIntoLocal, which reaches the operation as its moveOnly
        // argument.
        this.copyIntoLocal = this.optionsPanel.findSelectedButton();
        this.targetUrl = Log2.requireNonNull(this.targetField.resolvePath(false)).getUrl();
        this.newNameValue = this.nameField.getValueOrEmpty();
        super.performOk();
    }

    public CopyFromRepositoryOperation createOperation(ClientContext2 context, ItemRoot root, DialogDisplayer displayer) {
        // newNameValue fills the operation's newName slot, which that operation passes to
        // copyEntries as the commit message.
        return new CopyFromRepositoryOperation(this.sourceItem, this.targetUrl, this.sourceRevision, this.newNameValue, this.copyIntoLocal, context, root, displayer);
    }

    private void registerRunner(EditorRunner runner) {
        // Registers the revision, source and target fields with the handler; the toggle and name
        // field are not registered.
        this.revisionField.registerWith(runner);
        this.sourceField.registerWith(runner);
        this.targetField.registerWith(runner);
    }
}
