/*
 * Builds a validated dialog with a path field, a commit message editor and a structure checkbox. A
 * TextBinding that calls getText keeps the message editor in step with the typed path. The
 * validator sends path edits to edit, which rejects absent or unparsable paths. On confirmation,
 * performOk copies the parsed target, the message and the checkbox state into fields before the
 * dialog closes; when trunk, branches or tags already appear in either path, it first asks an
 * extra question. Callers read the results through the getters after the dialog has ended.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that asks for the name or relative path of a new directory below path, plus a commit
 * message. It can also create trunk, branches and tags inside it. After confirmation the chosen
 * values are read back through getTargetPath, getSelectedText and isStructureCreated.
 */
final class CreateRepositoryDirectoryDialog extends ValidatedDialog implements StringSupplier, EditorHandler {
    /**
     * Base directory that the typed path is appended to. performOk also checks it for trunk,
     * branches or tags.
     */
    @NotNull
    private final RepositoryPath path;
    /**
     * Decides whether the structure checkbox can be used at all; when false, the box stays
     * disabled.
     */
    private final boolean createStructure;
    @NotNull
    private final MessageEditorFactory controlFactory;
    @NotNull
    private final DialogDisplayer context;
    /**
     * The three widgets stay null until createContent runs, and getText, edit and performOk read
     * them.
     */
    @Nullable
    private LimitedTextField pathInput;
    @Nullable
    private TextInput pathChooser;
    @Nullable
    private CheckBoxField structureCheckBox;

    /**
     * Results copied in performOk; they stay null or false until the user confirms.
     */
    @Nullable
    private RepositoryPath targetPath;
    @Nullable
    private String selectedText;
    private boolean includeStructure;

    public CreateRepositoryDirectoryDialog(@NotNull RepositoryPath path,
                                  boolean createStructure,
                                  @NotNull MessageEditorFactory controlFactory,
                                  @NotNull DialogDisplayer context) {
        super(268437616,
                "Create directory (structure) in the repository",
                "Enter the name or relative path of the new directory and provide a message used for the commit.",
                AppIcons.getCreateDirectory(),
                context);
        this.path = path;
        this.createStructure = createStructure;
        this.controlFactory = controlFactory;
        this.context = context;
        setTitle(RepositoryBrowserTexts.getCreateDirectoryLabel());
        getMessagePanel().setTitle(RepositoryBrowserTexts.getCreateDirectoryTitle());
    }

    @Override
    @Nullable
    public String getText() {
        // Returns null, so no message is proposed, while the input is empty or not a parsable
        // repository path.
        String target = getPathInput();

        // These are the same two checks edit applies, so a message is proposed exactly when the
        // path would pass validation.
        if (target == null || !RepositoryPath.isValid(target) || CreateDirectoryOperation.parsePath(target) == null) {
            return null;
        }

        RepositoryPath finalPath = RepositoryPath.append(path, target);
        // Drops the first character of the combined path, e.g. "/proj/new" becomes "proj/new" in
        // the message.
        String pathDescription = finalPath.getPath().substring(1);
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder
                .append("Created directory '")
                .append(pathDescription)
                .append("'");

        // Gives e.g. "Created directory 'proj/new', including trunk, branches, tags."
        if (structureCheckBox.isSelected()) {
            messageBuilder
                    .append(", including trunk, branches, tags");
        }

        messageBuilder
                .append(".");

        return messageBuilder.toString();
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        // Components
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        pathInput = LimitedTextField.createSingleLine(DialogMessages.getCreateDirName(), content);
        pathInput.setVisibleLength(20);

        // The message editor built by the factory; its value becomes selectedText on confirmation.
        pathChooser = controlFactory.create(CommitMessages.commitMessageLabel(), context, content);
        // Rebuilds the commit message from getText whenever pathInput changes.
        TextBinding updater = new TextBinding(pathChooser, this);
        updater.bindTo(pathInput);
        // Fills the message once right away, so it is present before any edit is made.
        updater.refresh();

        structureCheckBox = new CheckBoxField("Create default project structure for trunk, branches and tags", content);
        // The structure option can only be toggled when createStructure is set. Only then does
        // toggling it rebuild the message.
        structureCheckBox.setEnabled2(createStructure);
        if (createStructure) {
            structureCheckBox.addListener(updater);
        }

        // Validator
        EditorRunner validator = getHandler();
        // Routes pathInput edits to edit(), so invalid paths are reported by the validator.
        validator.submit(pathInput, this);

        // All three widgets are handed the same dialogState before the layout is built.
        pathInput.setValue(this.dialogState);
        structureCheckBox.setValue(this.dialogState);
        pathChooser.setValue(this.dialogState);

        // The grid is configured cell by cell: the third cell grows and the others fill.
        FormBuilder layoutBuilder = FormBuilder.of(content);
        layoutBuilder.gap();
        layoutBuilder.beginGrid();
        layoutBuilder.nextLine();
        layoutBuilder.nextCell();
        layoutBuilder.fill();
        layoutBuilder.nextCell();
        layoutBuilder.fill();
        layoutBuilder.nextCell();
        layoutBuilder.grow();
        layoutBuilder.nextCell();
        layoutBuilder.fill();
        layoutBuilder.setMargin(30);

        // Widgets are placed on even columns only; the checkbox, chooser and button each span
        // three rows.
        int row = 0;
        int textColumn = 0;
        int labelColumn = 2;
        int checkBoxColumn = 4;
        int chooserColumn = 6;
        int buttonColumn = 8;
        layoutBuilder.add(pathInput, textColumn, row);

        Label label = LabelFactory.create(CreateDirectoryStrings.getExample(), SwtThreads.getHandler().getDisplay(), content);

        // The example text sits two rows below the name field.
        layoutBuilder.add(label, labelColumn, row + 2);
        layoutBuilder.add(structureCheckBox, checkBoxColumn, row, 1, 3);
        // The message control is added with this overload's extra flags, and the editor's own
        // control sits in the last used column.
        layoutBuilder.add(pathChooser.getControl(), chooserColumn, row, 1, 3, true, true, true, false);
        layoutBuilder.add(pathChooser.getEditorControl(), buttonColumn, row, 1, 3);

        return content;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        // Only pathInput is checked; edits of any other editor are accepted.
        if (editor == pathInput) {
            String target = getPathInput();

            if (target == null) {
                // An absent value fails without a message text.
                throw new AppException();
            }

            if (!RepositoryPath.isValid(target) || CreateDirectoryOperation.parsePath(target) == null) {
                throw new AppException("Please enter a valid directory path.");
            }
        }
    }

    @Override
    protected void performOk() {
        // The results are copied into fields here so the getters still answer after the dialog has
        // closed.
        targetPath = CreateDirectoryOperation.parsePath(getPathInput());
        selectedText = pathChooser.getValueOrEmpty();
        includeStructure = structureCheckBox.isSelected();

        // Without a structure there is nothing to warn about, so the dialog closes at once.
        if (!includeStructure) {
            super.performOk();
            return;
        }

        // The extra question is asked only when a structure is requested and either the base path
        // or the new path lies at or below a trunk, branches or tags directory.
        if (!isTrunkBranchOrTag(path) && !isTrunkBranchOrTag(targetPath)) {
            super.performOk();
            return;
        }

        // For example, a base of /proj/trunk with the new path lib triggers the question, while
        // /proj with lib does not. The result fields are already filled at this point, so they
        // hold the confirmed values if the user agrees.
        TimedConfirmDialog dialog = new TimedConfirmDialog(getShell(),
                "Are you sure you want to create directories 'trunk', 'branches' and 'tags'?",
                "It looks like the directory is already within a trunk, branches or tags directory.",
                "Create Directories",
                true,
                null,
                this.context);

        // The dialog only closes if the user affirms; otherwise it stays open for changes.
        dialog.setAction(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // Calls the superclass performOk explicitly; calling performOk here would rerun
                // this override and ask again.
                CreateRepositoryDirectoryDialog.super.performOk();
            }
        });
    }

    @Nullable
    public RepositoryPath getTargetPath() {
        // Null until the dialog has been confirmed.
        return targetPath;
    }

    @Nullable
    public String getSelectedText() {
        return selectedText;
    }

    public boolean isStructureCreated() {
        return includeStructure;
    }

    /**
     * Walks from path up through its parents, ignoring case, so "/proj/Trunk/x" matches. The walk
     * stops when getParent returns null.
     */
    private boolean isTrunkBranchOrTag(@NotNull RepositoryPath path) {
        RepositoryPath current = path;
        while (current != null) {
            String name = current.getName().toLowerCase();

            if (Objects.equals(name, "trunk") || Objects.equals(name, "branches") || Objects.equals(name, "tags")) {
                return true;
            }

            current = current.getParent();
        }

        return false;
    }

    @Nullable
    private String getPathInput() {
        String input = pathInput.getValue();
        // Backslashes become slashes, so "a\b" is treated as "a/b".
        return input != null ? input.replace('\\', '/') : input;
    }
}
