/*
 * Dialog for copying a repository URL at a chosen revision into a working-copy directory under a
 * given name. createContent builds and wires the fields. Each edit of the copy text field reaches
 * updateRevision through CopyPageEditorListener, which proposes the URL's last segment as the
 * target name and selects the matching tree node. Tree selection changes reach onChanged, which
 * refreshes the status label. performOk turns the current choices into a CopyExternalOperation and
 * stores it, and the caller then takes it through perform.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SizeHints;
import com.miratra.app.gui.WidgetFactory;

final class CopyExternalPage
        extends ValidatedDialog
        implements EditorHandler, ChangeListener11 {
    /**
     * Source of the target directory. Its selection is required by initialize, read by performOk
     * and updateRevision, and shown in the status label.
     */
    private final FileTreeChooser pathChooser;
    private final RepoUrl sourceUrl;
    private final FileNode2 sourceItem;
    private final ActionContext repositoryState;
    private final SvnFieldContext repositoryContext;
    private final ChooserContext treeModel;


    private LocationModel urlField;
    private PegRevisionField revisionPicker;
    private LabeledTextField statusLabel;
    private LimitedTextField targetNameField;
    /**
     * Written only in performOk and handed out unchanged by perform.
     */
    private CopyExternalOperation operation;

    public CopyExternalPage(@NotNull RepoUrl sourceUrl, @NotNull FileNode2 sourceItem, @NotNull ActionContext repositoryState, SvnFieldContext repositoryContext, ChooserContext treeModel, @NotNull DialogDisplayer dialogDisplayer) {
        super(2160, CopyDialogStrings.copyFromRepositoryDescription(),
                CopyDialogStrings.copyFromRepositoryHelp(), dialogDisplayer);

        this.sourceUrl = sourceUrl;
        this.sourceItem = sourceItem;
        this.repositoryState = repositoryState;
        this.repositoryContext = repositoryContext;
        this.treeModel = treeModel;

        setTitle(CopyDialogStrings.copyFromRepositoryName());
        getOkAction().setLabel(CopyDialogStrings.copyButtonLabel());

        // Only the matcher is needed to build the chooser here; its control is created later in
        // createContent with the other widgets.
        this.pathChooser = new FileTreeChooser(repositoryState.getPathMatcher());
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        // Only the target-name field is checked here, and only a null value is rejected. Other
        // editors routed to this handler pass without checks.
        if(editor == this.targetNameField && this.targetNameField.getValue() == null) {
            throw new AppException("Please enter the name which the copied item should have after copying into the working copy.");
        }

    }

    @Override
    public void onChanged() {
        FileNode2 selectedItem = this.pathChooser.getSelectedItem();
        // Shows the name of the selected item's local root, or an empty label when nothing is
        // selected.
        this.statusLabel.setText(selectedItem != null ? selectedItem.getLocalRoot().getName() : "");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        DetailsEditor details = new DetailsEditor(CopyDialogStrings.repositoryLabel(), this.repositoryContext.getConfig().getSettings(), composite);
        LimitedTextField copyField = LimitedTextField.createSingleLine(CopyDialogStrings.copyLabel(), composite);

        // Later calls such as setPath, attachTo and tryResolvePath all go through this model,
        // which is built around the copy text field and the details editor.
        this.urlField = LocationModel.create(copyField, this.repositoryContext, details, this.getDisplayer(), true);
        this.urlField.setFlags(true, true);
        Control browseButton = this.urlField.createControl(composite);

        Composite revisionArea = WidgetFactory.createCompositeWithOutline(composite);
        // The revision picker is tied to urlField and placed in its own outlined area, then
        // registered with FormBuilder before the layout below is built.
        this.revisionPicker =
                LogBrowser.openBrowser(CopyDialogStrings.copyFromSourceRevisionLabel(), this.urlField, this.treeModel, this.getDisplayer(), revisionArea, null);
        FormBuilder.register(this.revisionPicker);

        Control treeControl = this.pathChooser.createControl(composite, new Point(200, 100));
        SizeHints.apply(treeControl, new Point(200, 150));

        this.statusLabel = LabeledTextField.createSized(CopyDialogStrings.intoLocalLabel(), composite);
        this.targetNameField = LimitedTextField.createSingleLine(CopyDialogStrings.intoLocalWithNameLabel(), composite);
        this.targetNameField.setVisibleLength(15);
        // Each edit of the URL text runs updateRevision, and each tree selection change runs
        // onChanged on this page.
        copyField.setChangeListener(new CopyPageEditorListener(this));
        TreeViewBase tree = this.pathChooser.getTreeView();
        tree.addChangeListener(this);

        registerEditors(this.getHandler());
        // The tree is rooted at the parent of the source item, so the source's siblings are
        // offered as targets; a working-copy root, which has no parent, is the tree's root itself.
        FileNode2 treeRoot = NodeUtil.getParent((AbstractEntry) this.sourceItem);
        this.pathChooser.showItem(treeRoot != null ? treeRoot : this.sourceItem, new FileTreeChildProvider(this.repositoryState.getChangeEvent()));

        details.setPanel(this.sourceUrl);
        RepoUrl itemUrl = this.sourceItem.getUrl();
        // The URL field is prefilled only when the source item has a URL. It receives that URL's
        // path relative to sourceUrl, and requireNonNull first asserts that this relative path
        // exists.
        if (itemUrl != null) {
            Log2.requireNonNull(itemUrl.getRelativePath(this.sourceUrl));
            this.urlField.setPath(itemUrl.getRelativePath(this.sourceUrl));
        }

        tree.selectNode(Utils.findNode(tree, this.sourceItem));
        // The field values stored in dialogState are applied only after the tree, source URL and
        // initial path have been set up.
        this.urlField.attachTo(dialogState);
        this.revisionPicker.setValue(dialogState);
        this.targetNameField.setValue(dialogState);

        // The add calls below use grid indices that match the rows, gaps and stretches declared
        // here. Changing these declarations means adjusting every index that follows.
        FormBuilder builder = FormBuilder.create(composite);
        builder.newRow();
        builder.endRow();
        builder.newSection();
        builder.endRow();
        builder.newRow();
        builder.gap();
        builder.stretch();
        builder.gap();
        builder.stretch();
        builder.gap();
        builder.spacer();
        builder.gap();
        builder.stretch();
        builder.filler();
        builder.stretch();
        builder.gap();
        builder.add(details, 0, 0, 1, 3);
        builder.add(copyField, 2, 0);
        builder.add(browseButton, 2, 4);
        builder.add(revisionArea, 4, 2, 1, 3);
        builder.add(statusLabel, 6, 0, 1, 3);
        builder.add(treeControl, 8, 2, 1, 3);
        builder.add(targetNameField, 10, 0, 1, 3);
        return composite;
    }

    @Override
    protected void initialize() throws AppException {
        super.initialize();
        // Validation fails until a target directory is selected in the tree; the superclass checks
        // run first.
        if (this.pathChooser.getSelectedItem() == null) {
            throw new AppException("Please select the target directory.");
        }
    }

    @Override
    protected void focusFirstControl() {
        this.urlField.getInput().requestFocus();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void performOk() {
        // The revision may be null, which CopyExternalOperation turns into HEAD. The destination
        // is a child, named by the target-name field, of the selected item's local root.
        RepositoryTarget p = this.urlField.tryResolvePath(true);
        final Long l = this.revisionPicker.getRevision();
        LocalRoot i = LocalRoot.child(Log2.requireNonNull(this.pathChooser.getSelectedItem()).getLocalRoot(), this.targetNameField.getValue());
        this.operation = new CopyExternalOperation(
                p,
                l,
                i,
                new LayoutPathFormatter(this.repositoryState.getPathMatcher()));
        // The operation is stored before super.performOk runs, so anything that step triggers can
        // already obtain it through perform.
        super.performOk();
    }

    /**
     * Only valid after performOk has run; before that it returns null.
     */
    @NotNull
    public CopyExternalOperation perform() {
        return this.operation;
    }

    private void registerEditors(EditorRunner runner) {
        // All three editors share one runner. The name field is submitted with this page as
        // handler, so edit validates it.
        this.urlField.registerWith(runner);
        this.revisionPicker.registerWith(runner);
        runner.submit(targetNameField, this);
    }

    /**
     * Stops quietly at the first missing piece: an unresolvable URL, no selected node, a node
     * without URL, or no relative path. The target name is replaced on every resolvable URL edit,
     * even after the user has typed one.
     */
    final void updateRevision()
    {
        RepositoryTarget p = this.urlField.tryResolvePath(true);
        if (p == null) {
            return;
        }

        this.targetNameField.setValue(p.getUrl().getName());
        FileNode2 rootItem = this.pathChooser.getSelectedNode();

        if (rootItem == null) {
            return;
        }

        RepoUrl rootUrl = rootItem.getUrl();
        if (rootUrl == null) {
            return;
        }

        // Example: with a selected node at …/trunk and a source URL of …/trunk/lib, the relative
        // path is lib, so the tree node for lib under that node gets selected.
        RepositoryPath repositoryPath = p.getUrl().getRelativePath(rootUrl);
        if (repositoryPath == null) {
            return;
        }

        FileNode2 child = rootItem.getChildTree().findNode(repositoryPath);
        ObjectNode2 node = child != null ? Utils.findNode(this.pathChooser.getTreeView(), child) : null;
        if (node == null) {
            return;
        }

        this.pathChooser.getTreeView().selectNode(node);
    }
}
