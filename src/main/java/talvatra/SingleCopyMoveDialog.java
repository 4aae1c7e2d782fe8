/*
 * A copy-or-move dialog for exactly one node, adding a name field to the CopyMoveDialog base. Two
 * factories choose titles, hint and icon by the kind of node and by fileMode. The name field is
 * created in buildOptions and filled with the node's current name in createContents. Each user
 * edit calls refreshValidation, and performOk reads the name once. createOperation then joins the
 * chosen target directory and that name into a CopyFilesOperation.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WindowContext;

/**
 * Dialog for copying or moving a single node under a new name; the target is the selected
 * directory plus the entered name.
 */
final class SingleCopyMoveDialog extends CopyMoveDialog implements EditorValueListener {
    /**
     * The single source entry; its name, file, tree and kind feed both the validation and the
     * operation.
     */
    private final AbstractEntry node;
    /**
     * True for copy, false for move; it is inverted when passed to CopyFilesOperation.
     */
    private final boolean fileMode;

    /**
     * Set in buildOptions. createContents, focusFirstControl, performOk and checkTarget all
     * dereference it, so buildOptions must have run first.
     */
    private LimitedTextField nameField;

    /**
     * Stays null until performOk; createOperation joins it to the target directory.
     */
    private String enteredName;

    private boolean updatingName;

    /**
     * Builds the dialog for a status entry; fileMode true gives copy texts and false gives move
     * texts, both with the file target hint.
     */
    public static SingleCopyMoveDialog createFromFileNode(final boolean fileMode,
                                                   final @NotNull VcsModel2 parent,
                                                   final @NotNull StatusEntry2 fileNode,
                                                   final WindowContext parentDialog,
                                                   final @NotNull ActionContext context,
                                                   final @NotNull DialogDisplayer dialogDisplayer) {
        // The two factories differ in hint and titles only by parameter type: a status entry
        // always gets the file hint, and a tree node always gets the directory hint.
        if (fileMode) {
            return new SingleCopyMoveDialog(parent, fileNode, context, CopyMoveStrings.getCopyFileTitle(), CopyMoveStrings.getCopyButtonText(), true,
                    CopyMoveStrings.getCopyFileHistoryTitle(), CopyMoveStrings.getFileTargetHint(), AppIcons.getCopy(), parentDialog, dialogDisplayer);
        } else {
            return new SingleCopyMoveDialog(parent, fileNode, context, CopyMoveStrings.getMoveFileTitle(), CopyMoveStrings.getMoveButtonText(), false,
                    CopyMoveStrings.getMoveFileHistoryTitle(), CopyMoveStrings.getFileTargetHint(), AppIcons.getMove(), parentDialog, dialogDisplayer);
        }
    }

    /**
     * Builds the dialog for a tree node with directory titles and hint; fileMode true means copy,
     * false means move.
     */
    public static SingleCopyMoveDialog createFromNode(final boolean fileMode,
                                             final @NotNull VcsModel2 parent,
                                             final @NotNull FileNode2 fileNode,
                                             final WindowContext parentDialog,
                                             final @NotNull ActionContext context,
                                             final @NotNull DialogDisplayer dialogDisplayer) {
        if (fileMode) {
            return new SingleCopyMoveDialog(parent, fileNode, context, CopyMoveStrings.getCopyDirectoryTitle(), CopyMoveStrings.getCopyButtonText(), true,
                    CopyMoveStrings.getCopyDirectoryHistoryTitle(), CopyMoveStrings.getDirectoryTargetHint(), AppIcons.getCopy(), parentDialog, dialogDisplayer);
        } else {
            return new SingleCopyMoveDialog(parent, fileNode, context, CopyMoveStrings.getMoveDirectoryTitle(), CopyMoveStrings.getMoveButtonText(), false,
                    CopyMoveStrings.getMoveDirectoryHistoryTitle(), CopyMoveStrings.getDirectoryTargetHint(), AppIcons.getMove(), parentDialog, dialogDisplayer);
        }
    }

    /**
     * Private, so every instance comes from a factory that fixes titles, button text, icon and
     * hint together.
     */
    private SingleCopyMoveDialog(final @NotNull VcsModel2 parent,
                         final @NotNull AbstractEntry node,
                         final @NotNull ActionContext context,
                         final String title, final String buttonText, final boolean fileMode,
                         final String historyTitle, final String targetHint, final Image icon,
                         final WindowContext parentDialog, final @NotNull DialogDisplayer dialogDisplayer) {
        // The node is passed as the only source, so the base dialog always works on exactly one
        // entry.
        super(parent, Collections.singletonList(node), context, title, buttonText, fileMode,
                historyTitle, targetHint, icon, parentDialog, dialogDisplayer);
        this.node = node;
        this.fileMode = fileMode;
    }

    @Override
    protected void buildOptions(final Composite composite, final FormBuilder formBuilder) {
        this.nameField = LimitedTextField.createSingleLine("New Name", composite);
        nameField.ensureInitialized();
        // The dialog listens to its own field; editorChanged filters events by comparing the
        // editor with nameField.
        nameField.setChangeListener(this);

        final MnemonicBuilder mnemonicBuilder = MnemonicBuilder.createImmediate();
        nameField.setValue(mnemonicBuilder);

        formBuilder.startGroup();
        formBuilder.endRow();
        formBuilder.addControl(nameField, 4, 0);
    }

    @Override
    protected void createContents(final @NotNull Shell parent) {
        // Runs first, so the base dialog's content exists before the name is filled in.
        super.createContents(parent);

        // The flag suppresses validation while the field is filled with the current name, since
        // editorChanged fires on that programmatic change.
        this.updatingName = true;
        nameField.setValue(node.getName());
        this.updatingName = false;
    }

    @Override
    protected void focusFirstControl() {
        // Focus goes to the name field rather than the base dialog's first control, so the new
        // name can be typed at once.
        nameField.requestFocus();
    }

    @Override
    protected void performOk() {
        // The name is captured here so createOperation can read it after the shell and its field
        // are gone.
        this.enteredName = nameField.getValueOrEmpty();
        super.performOk();
    }

    @Override
    public void editorChanged(final @NotNull Editor editor) {
        // Events from any other editor are ignored.
        if (editor == this.nameField) {
            // Only user edits trigger validation; the initial fill in createContents is skipped.
            if (!updatingName) {
                refreshValidation();
            }
        }
    }

    @Override
    public CommandExecutor createOperation() {
        // For example, a selected directory src and an entered name Main2.java give
        // src/Main2.java.
        final LocalRoot target = LocalRoot.childOf(getTargetFile(), enteredName);
        // A one-element list of the node's file, matching the single source given to the base
        // constructor.
        final List sources = Collections.singletonList(node.getFile());
        // With fileMode false the source is moved; with fileMode true it is copied.
        return new CopyFilesOperation(sources, target, !fileMode);
    }

    /**
     * Returns the tree node of the source's parent directory, looked up by path.
     */
    @Override
    protected FileNode2 perform() {
        // The parent path is looked up in the tree the node belongs to, so the node's getTree must
        // return a tree.
        final LocalRoot newFile = node.getFile().getParentDir();
        return node.getTree().findNode(newFile.getPath());
    }

    @Override
    protected String checkTarget(final @NotNull FileNode2 selectedFileNode, final @NotNull List files) {
        // Read straight from the field, because validation runs while the dialog is open and
        // enteredName is only set on OK.
        final String newName = nameField.getValue();
        // The kind of the source picks the noun used in every message below.
        final String what = node.isFile() ? "file" : "directory";

        // Checks run in order, and the first failing one returns its message: missing name,
        // invalid characters, same as the source, existing target.
        if (newName == null) {
            return "Please enter a valid " + what + " name.";
        } else if (!NodeUtil.isValidFileName(newName)) {
            return "The entered " + what + " name contains invalid characters.";
        }

        final LocalRoot source = node.getFile();
        // Built from the directory node passed in, the same way createOperation builds the target
        // from getTargetFile.
        final LocalRoot target = LocalRoot.childOf(selectedFileNode.getFile(), newName);

        // Renaming onto the source itself, same directory and same name, is rejected.
        if (target.equals(source)) {
            return "Please enter a different " + what + " name.";
        } else {
            // The same child path is built again to reach the java.io.File used for the existence
            // test.
            final File targetFile = LocalRoot.childOf(selectedFileNode.getFile(), newName).getFile();
            // Any existing file or directory with that name blocks the operation; the message
            // names which kind it is.
            if (targetFile.exists()) {
                final String otherWhat = FileSystemUtils.isDirectory(targetFile, true) ? "directory" : "file";
                return "There already exists a " + otherWhat + " with the same name.";
            }
        }

        // Null means every check passed.
        return null;
    }
}
