/*
 * Shared frame for the copy and move dialogs: a directory tree beside a target text field, with OK
 * disabled at the start. createContents builds the widgets and selects the node from the
 * subclass's perform while validation is switched off, then shows the first validation result.
 * Each tree selection change copies the path into the field and validates again through the
 * subclass's checkTarget. performOk stores the selected entry, so createOperation can read it
 * through getTargetFile.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.WidgetFactory;

abstract class CopyMoveDialogBase extends MessageDialog implements ChangeListener11 {
    private final FileTreeChooser tree;
    private final VcsModel2 fileTree;
    private final ActionContext selection;
    private final List sources;
    /**
     * Null until performOk stores the tree's selected entry.
     */
    private LocalRoot targetFile;
    private LabeledTextField targetField;
    /**
     * While true, validateTarget reports no error, so change events raised while the initial
     * selection is made produce no message.
     */
    private boolean validating;

    protected abstract void buildOptions(Composite container, FormBuilder formBuilder);

    protected abstract FileNode2 perform();

    @org.jetbrains.annotations.Nullable
    protected abstract String checkTarget(FileNode2 fileNode, List sources);

    protected abstract CommandExecutor createOperation();

    protected CopyMoveDialogBase(VcsModel2 fileTree, List sources, @org.jetbrains.annotations.NotNull ActionContext selection, String title, String buttonText, String description, String helpHint, Image icon, DialogDisplayer displayer) {
        super(2160, description, helpHint, icon, displayer);
        if (fileTree == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (sources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            this.fileTree = fileTree;
            this.sources = sources;
            this.selection = selection;
            this.setTitle(title);
            this.getOkButton().setText(buttonText);
            // OK starts disabled; createContents later passes whether validation found no error.
            this.getOkButton().setEnabled(false);
            this.tree = new FileTreeChooser(selection.getPathMatcher());
        }
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite container = WidgetFactory.createCompositeWithOutline(parent);
            Control treeControl = this.tree.createControl(container, new Point(300, 200));
            this.tree.getTreeView().addChangeListener(this);
            this.targetField = LabeledTextField.createSized(CopyMoveStrings.getTargetDirectoryLabel(), container);
            FormBuilder builder = FormBuilder.create(container);
            builder.addFillColumn();
            builder.addGapColumn();
            builder.addComponentColumn();
            builder.addComponentRow();
            builder.addGapRow();
            builder.addFillRow();
            builder.add(treeControl, 0, 0, 1, 3);
            builder.addField(this.targetField, 2, 0);
            // Subclasses add their controls after the tree and the field have been placed.
            this.buildOptions(container, builder);
            if (container == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return container;
            }
        }
    }

    @Override
    protected void createContents(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            super.createContents(shell);
            // The flag is reset in finally, so an exception during setup cannot leave validation
            // switched off.
            this.validating = true;

            try {
                FileNode2 selectedNode = Log2.requireNonNull(this.perform());
                // The preselected node is checked to belong to the same model that the tree is
                // filled from on the next line.
                Log2.assertTrue(selectedNode.getFileTree() == this.fileTree);
                this.tree.showItem((FileNode2)this.fileTree.getRootEntry(), new FileTreeChildProvider(this.selection.getChangeEvent()));
                ObjectNode2 selectedEntry = Utils.findNode(this.tree.getTreeView(), selectedNode);
                this.tree.getTreeView().select(selectedEntry);
            } finally {
                this.validating = false;
            }

            // Validation runs only after the flag is cleared. The second argument is true when no
            // error is found.
            this.showMessage((String)null, this.validateTarget() == null);
        }
    }

    @Override
    protected void performOk() {
        // The selection must be non-null. It is stored before super.performOk runs.
        this.targetFile = Log2.requireNonNull(this.tree.getSelectedItem()).getEntry();
        super.performOk();
    }

    @Override
    public void onChanged() {
        FileNode2 entry = this.tree.getSelectedItem();
        // With no selection, the field is cleared to an empty string.
        String entryText = entry != null ? entry.getPath().getPathString() : "";
        this.targetField.setText(entryText);
        this.refreshValidation();
    }

    protected void refreshValidation() {
        this.setMessage(this.validateTarget());
    }

    protected LocalRoot getTargetFile() {
        return this.targetFile;
    }

    @org.jetbrains.annotations.Nullable
    private String validateTarget() {
        if (this.validating) {
            return null;
        } else {
            FileNode2 target = this.tree.getSelectedItem();
            // A missing selection is an error in every subclass. Otherwise the subclass decides,
            // and null means the target is accepted.
            return target == null ? "Please select a target directory." : this.checkTarget(target, this.sources);
        }
    }
}
