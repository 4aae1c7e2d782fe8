/*
 * Dialog page for a spell-check dictionary entry, with a file chooser limited to *.dic files and a
 * name field. createContent builds both fields, attaches DictionaryNameUpdater to the file input
 * and submits both editors to the handler, so edit validates each of them. Entries move between
 * the page and a SpellCheckSettingsEntry through applyValue (fields from entry) and fetchValue
 * (entry from fields). processItem checks the typed name against each entry it is given.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DictionaryPage extends IterableJob implements EditorHandler {
    LimitedTextField nameField;
    FileChooserField fileChooser;

    /**
     * Chooser filtered to *.dic files, with a FileReadableValidator attached to the selection.
     */
    public static FileChooser getPath() {
        return FileChooser.create(new NameValuePair("Dictionary Files", "*.dic"), new FileReadableValidator("Select Dictionary File"), DialogMessages.getSelectFileTitle());
    }

    public DictionaryPage(String title, String description, @NotNull DialogDisplayer owner) {
        super(title, SpellCheckMessages.getDictionaryFileDescription(), description, owner);
    }

    /**
     * The file input passes only when it holds an existing regular file. The name field fails when
     * its value is null and otherwise goes on to processRemaining. Any other editor is accepted
     * without checks.
     */
    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        if (editor != this.fileChooser.getTextInput()) {
            if (editor == this.nameField) {
                if (this.nameField.getValue() == null) {
                    throw new AppException("Please enter a name.");
                } else {
                    this.processRemaining();
                }
            }
        } else {
            File file = this.fileChooser.getFile();
            if (file != null && file.isFile()) {
                return;
            }

            throw new AppException("Please select a dictionary file.");
        }
    }

    /**
     * Compares with case-sensitive equals. A null name skips the check here, because edit already
     * rejects a missing name.
     */
    protected void checkNameUnique(@NotNull SpellCheckSettingsEntry entry) throws AppException {
        String name = this.nameField.getValue();
        if (name != null) {
            if (entry.getName2().equals(name)) {
                throw new AppException("There already exists a dictionary with name " + name + ".");
            }
        }
    }

    @Override
    protected void populate() {
        this.fileChooser.clear();
    }

    /**
     * Loads an existing entry into the page, which is the reverse of writeTo.
     */
    protected void fillFields(@NotNull SpellCheckSettingsEntry entry) {
        this.nameField.setValue(entry.getName2());
        this.fileChooser.setFile(entry.getFile());
    }

    /**
     * A null entry makes a fresh one. Either way, the same object receives the field values and is
     * then handed to the consumer.
     */
    protected void writeTo(@Nullable SpellCheckSettingsEntry entry, ValueCallback consumer) {
        if (entry == null) {
            entry = new SpellCheckSettingsEntry();
        }
        entry.setName(this.nameField.getValue());
        entry.setFile(this.fileChooser.getFile());
        consumer.consume(entry);
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite outlinedComposite = WidgetFactory.createCompositeWithOutline(parent);
        // Both fields must exist before the listener and bindFields below use them.
        this.fileChooser = FileChooserField.create(SpellCheckMessages.getDictionaryFileTitle(), getPath(), this.getDisplayer(), outlinedComposite);
        this.nameField = LimitedTextField.createSingleLine("Name", outlinedComposite);
        TextInput textInput = this.fileChooser.getTextInput();
        textInput.ensureInitialized();
        // The updater reads nameField and fileChooser from this page, so it is added only after
        // both are created.
        textInput.addEditorListener(new DictionaryNameUpdater(this));
        this.bindFields(this.getHandler());
        this.nameField.setValue(this.dialogState);
        this.fileChooser.setValue(this.dialogState);
        // Five columns (column, gap, filling column, gap, column) and three rows (row, gap, row).
        // The file input and browse button share the top row, and the name field spans the lower
        // one.
        FormBuilder formBuilder = FormBuilder.create(outlinedComposite);
        formBuilder.addColumn();
        formBuilder.addColumnGap();
        formBuilder.addFillColumn();
        formBuilder.addColumnGap();
        formBuilder.addColumn();
        formBuilder.addRow();
        formBuilder.addRowGap();
        formBuilder.addRow();
        formBuilder.add(this.fileChooser.getTextInput(), 0, 0);
        formBuilder.add(this.fileChooser.getBrowseButton(), 0, 4);
        formBuilder.addSpanning(this.nameField, 2, 0, 1, 3);
        return outlinedComposite;
    }

    /**
     * Registers both editors with this page as their handler, so edit runs for the file input and
     * the name field.
     */
    private void bindFields(EditorRunner runner) {
        runner.submit(this.fileChooser.getTextInput(), this);
        runner.submit(this.nameField, this);
    }

    /**
     * Items must be SpellCheckSettingsEntry objects, and the cast fails for anything else; the
     * same holds for fetchValue and applyValue.
     */
    @Override
    protected void processItem(@NotNull Object item) throws AppException {
        this.checkNameUnique((SpellCheckSettingsEntry)item);
    }

    @Override
    protected void fetchValue(Object item, ValueCallback consumer) {
        this.writeTo((SpellCheckSettingsEntry)item, consumer);
    }

    @Override
    protected void applyValue(@NotNull Object item) {
        this.fillFields((SpellCheckSettingsEntry)item);
    }
}
