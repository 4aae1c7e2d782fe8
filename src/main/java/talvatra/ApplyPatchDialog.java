/*
 * Builds a form with a patch-file chooser and two check boxes, checks the chosen path each time
 * the file editor changes, and copies the values into fields when OK is pressed. createContent
 * must run before edit or performOk, because both read widgets it creates. ApplyPatchTask later
 * reads the stored values through perform, isIgnoreWhitespace and isReverse.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

/**
 * Dialog for choosing a patch file and options. The values are snapshotted in performOk and
 * read afterward by ApplyPatchTask.
 */
final class ApplyPatchDialog extends ActionDialog implements EditorHandler {
  private final PatchUrlsSettings settings;

  private File patchFile;

  private boolean ignoreWhitespace;

  private boolean reverse;

  private FileChooserField patchFileField;

  private CheckBoxField ignoreWhitespaceBox;

  private CheckBoxField reverseBox;

  public ApplyPatchDialog(@NotNull ActionContext context, @NotNull PatchUrlsSettings settings, @NotNull DialogDisplayer displayer) {
    super("Apply patch to working copy", "Select patch file and options.", context, displayer);

    this.settings = settings;

    setTitle(ApplyPatchStrings.getTitle());

    getMessagePanel().setText(ApplyPatchStrings.getDescription());
  }

  @Override
  public void edit(@NotNull Editor source) throws AppException {
    // This dialog is registered only for the file editor. The checks run in order: missing path,
    // relative path, directory. Only the first failing one is reported.
    Log2.assertTrue(source == patchFileField.getEditor());

    File file = this.patchFileField.getFile();
    if (file == null) {
      throw new AppException("Please enter the file path where the patch should be stored.");
    } else if (!file.isAbsolute()) {
      throw new AppException("Please provide an absolute file path.");
    } else if (FileSystemUtils.isDirectory(file, true)) {
      throw new AppException("The provided path is a directory.");
    }
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);

    // The chooser filters on *.diff and *.patch, and the same validator title is used for the
    // picker.
    patchFileField = FileChooserField.create("Patch File", FileChooser.create(new NameValuePair("Patch Files (*.diff, *.patch)", "*.diff;*.patch"), new FileReadableValidator("Select Patch File"), "Select Patch File"), getDisplayer(), composite);

    // This prefill comes first, so the setValue(dialogState) call below replaces it with whatever
    // dialogState holds.
    patchFileField.setValue(this.settings.getOutputFile());

    ignoreWhitespaceBox = new CheckBoxField("Ignore whitespace (when attempting to identify patch context)", composite);
    reverseBox = new CheckBoxField("Reverse (input patch instructions)", composite);

    // The registration routes changes of the file editor to edit(), which is where the path is
    // validated.
    getHandler().register(patchFileField.getEditor(), this);
    patchFileField.setValue(dialogState);
    ignoreWhitespaceBox.setValue(dialogState);
    reverseBox.setValue(dialogState);

    FormBuilder b = FormBuilder.create(composite);

    // Five columns: the editor column, a gap, a fill column, a gap, and the button column. The
    // button goes at index 4, and each check box spans all five on its own row.
    b.addColumn();
    b.addGap();
    b.addFillColumn();
    b.addGap();
    b.addColumn();
    b.columnCount();
    b.add(patchFileField.getEditor(), 0, 0);
    b.add(patchFileField.getButton(), 0, 4);

    b.nextRow();
    b.add(this.ignoreWhitespaceBox.getEditorControl(), b.columnCount(), 0, 1, 5);
    b.nextRow();
    b.add(this.reverseBox.getEditorControl(), b.columnCount(), 0, 1, 5);

    return composite;
  }

  @Override
  protected void onSelectionChanged(boolean selected) {
  }

  @Override
  protected void performOk() {
    // Capture the values before super.performOk(), since perform() and the getters return these
    // fields rather than reading the widgets.
    patchFile = this.patchFileField.getFile();
    ignoreWhitespace = this.ignoreWhitespaceBox.isSelected();
    reverse = this.reverseBox.isSelected();

    super.performOk();
  }

  @NotNull
  public File perform() {
    // Returns the file captured in performOk. Before OK has been pressed, this is the field's
    // default.
    return patchFile;
  }

  public boolean isIgnoreWhitespace() {
    return this.ignoreWhitespace;
  }

  public boolean isReverse() {
    return this.reverse;
  }
}
