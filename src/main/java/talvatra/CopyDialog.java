/*
 * Collects where a working copy is copied to in the repository: the target directory and item
 * name, the commit message text held in depthOptions, and how svn:externals revisions are handled
 * through RevisionPanel. createContent builds the widgets, fills them from the selection and binds
 * them to the shared dialogState. edit validates the path and name fields as they change.
 * performOk turns the entered values into a CopyOperation, and perform hands that out, so perform
 * gives null until the dialog has been confirmed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;
import lombok.SneakyThrows;

final class CopyDialog extends ValidatedDialog implements EditorHandler {
  /**
   * Base repository URL: the selection's URL is split relative to it, and it is the target end of
   * the URL list in the revision panel.
   */
  private final RepoUrl url;
  @NotNull
  private final AbstractEntry selection;
  @NotNull
  private final SvnFieldContext svnContext;
  private final RevisionPanel revisionPanel;
  private LimitedTextField pathField;
  private LocationModel pathSelector;
  private LimitedTextField nameField;
  private TextInput depthOptions;
  /**
   * Local root of the selection, read once in the constructor; it is the copy source and must be
   * non-null when performOk runs.
   */
  private final LocalRoot workingCopy;
  /**
   * Set only by performOk, so it is null until then.
   */
  private CopyOperation operation;

    public CopyDialog(RepoUrl url, AbstractEntry selection, SvnFieldContext svnContext, @NotNull DialogDisplayer displayer) {
        super(2160, CopyDialogStrings.copyToRepositoryDescription(), CopyDialogStrings.copyToRepositoryHelp(), displayer);
        this.svnContext = svnContext;
        this.selection = selection;
        this.url = url;
        this.workingCopy = this.selection.getLocalRoot();
        // The panel object exists from construction, but its widgets are only made in
        // createContent; isCustomRevision and getSelectedPath need those widgets.
        this.revisionPanel = new RevisionPanel(new ComponentFactory(svnContext.getStatusCache()));
        this.setTitle(CopyDialogStrings.copyToRepositoryName());
        this.getMessagePanel().setTitle(CopyDialogStrings.copyButtonLabel());
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        // The name must be non-empty because performOk appends it as a child of the selected
        // directory.
        if (editor == this.nameField) {
            if (this.nameField.getValue() == null) {
                throw new AppException("Enter the name for the item in the repository.");
            }
        } else if (editor == this.pathField) {
            // Resolving the entered location is the path check; a proxy configuration failure is
            // rethrown as an AppException with the same message so it surfaces as a validation
            // error.
            try {
                this.pathSelector.resolvePathOrFail(false);
            } catch (ProxyConfigException ex) {
                throw new AppException(ex.getMessage());
            }
        }

    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList labelGroup = new ControlGroupList();
        DetailsEditor targetEditor = new DetailsEditor(CopyDialogStrings.repositoryTargetLabel(), this.svnContext.getConfig().getSettings(), content);
        LabeledTextField localField = LabeledTextField.create(CopyDialogStrings.copyLocalLabel(), content);
        this.pathField = LimitedTextField.createSingleLine(CopyDialogStrings.intoDirectoryLabel(), content);
        // The location model wraps pathField and works with targetEditor; its own control is
        // created next and placed in the same row as the path field.
        this.pathSelector = LocationModel.create(this.pathField, this.svnContext, targetEditor, this.getDisplayer(), false);
        Control pathControl = this.pathSelector.createControl(content);
        Composite nameComposite = WidgetFactory.createCompositeWithOutline(content);
        this.nameField = LimitedTextField.createSingleLine(CopyDialogStrings.withNameCopyLabel(), nameComposite);
        this.nameField.setVisibleLength(15);
        FormBuilder.growHorizontally(this.nameField);
        // depthOptions comes from the path tracker, and its text is what performOk passes on as
        // the commit message.
        this.depthOptions = this.svnContext.getPathTracker().create(DepthOptions.copyMessage(), this.getDisplayer(), content);
        Control revisionControl = this.revisionPanel.createControl(null, content);
        // Submits pathField and nameField with this dialog as handler, so changes to them run
        // through edit.
        this.registerControls(this.getHandler());
        targetEditor.setPanel(this.url);
        localField.setText(this.workingCopy.getPathString());
        // When the selection has a URL it is split relative to url: e.g. selection trunk/src/a
        // under base trunk gives src/a, so the directory field gets src and the name field a.
        RepoUrl selectedUrl = this.selection.getUrl();
        if (selectedUrl != null) {
            RepositoryPath relativePath = selectedUrl.getRelativePath(this.url);
            this.pathSelector.setPath(relativePath.getParent());
            this.nameField.setText(relativePath.getName());
        }

        // selectedUrl may be null here; updatePath then gives the URL list no items.
        this.revisionPanel.updatePath(selectedUrl, this.url);
        targetEditor.setValue(this.dialogState);
        localField.setValue(this.dialogState);
        this.pathSelector.attachTo(this.dialogState);
        this.nameField.setValue(this.dialogState);
        this.depthOptions.setValue(this.dialogState);
        this.revisionPanel.setInputListener(this.dialogState);
        ControlGroupList rowGroup = new ControlGroupList();
        // The grid has five columns and thirteen rows with gaps at the odd indices. The placements
        // below use row then column, e.g. pathField at row 4 column 0 and the selector control at
        // row 4 column 4, and rows 0 to 6 share rowGroup.
        FormBuilder builder = FormBuilder.forComposite(content);
        builder.addGroupedColumn(0, labelGroup);
        builder.addColumnGap();
        builder.addFillColumn();
        builder.addColumnGap();
        builder.addColumn();
        builder.addGroupedRow(0, rowGroup);
        builder.addRowGap();
        builder.addGroupedRow(0, rowGroup);
        builder.addLargeRowGap();
        builder.addGroupedRow(0, rowGroup);
        builder.addRowGap();
        builder.addGroupedRow(0, rowGroup);
        builder.addLargeRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addFillRow();
        builder.addLargeRowGap();
        builder.addRow();
        builder.addSpanning(targetEditor, 0, 0, 1, 3);
        builder.addSpanning(localField, 2, 0, 1, 3);
        builder.add(this.pathField, 4, 0);
        builder.add(pathControl, 4, 4);
        builder.addSpanning(nameComposite, 6, 2, 1, 3);
        builder.place(this.depthOptions.getControl(), 8, 0, 1, 5, true, true, true, false);
        builder.addSpanning(this.depthOptions.getEditorControl(), 10, 0, 1, 5);
        builder.addSpanning(revisionControl, 12, 0, 1, 5);
        return content;
    }

  @Override
  protected void focusFirstControl() {
    // Needs createContent to have run, since pathField is created there.
    this.pathField.setFocus();
  }

  @SneakyThrows
  @Override
  protected void performOk() {
    Log2.requireNonNull(this.workingCopy);
    // Resolves the chosen directory to a URL and appends the name as a child, e.g. directory tags
    // with name v1 gives tags/v1 under that resolved URL.
    RepoUrl targetUrl = this.pathSelector.resolvePath(false).getUrl().resolve(RepositoryPath.fromString(this.nameField.getValue()));
    String message = this.depthOptions.getValueOrEmpty();
    // Pinning is requested only when the mode selector is enabled and not on the leave-as-is
    // option; the exclusion is non-null only for the third option.
    boolean fixExternals = this.revisionPanel.isCustomRevision();
    RepoUrl exclusion = this.revisionPanel.getSelectedPath();
    this.operation = new CopyOperation(this.workingCopy, targetUrl, message, fixExternals, exclusion);
    // The operation is built before the base OK handling runs, so perform has a value from then
    // on.
    super.performOk();
  }

    @NotNull
    public CommandExecutor perform() {
        return this.operation;
    }

    private void registerControls(EditorRunner runner) {
    runner.submit(this.pathField, this);
    runner.submit(this.nameField, this);
  }
}
