/*
 * Collects the output file, diff options and depth for a patch of local changes, checks the file
 * path as it is edited, and keeps the chosen values for the caller after OK. createContent builds
 * the file chooser, a DiffOptionsPanel and a DepthPanel, and registers this dialog as the editor
 * handler for the file field. performOk copies the widget values into fields and stores the file
 * and the diff options in the shared patch settings. getDepth, getOutputFile and getDiffOptions
 * therefore return values only after performOk has run.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.WidgetFactory;
import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CreatePatchDialog extends ActionDialog implements EditorHandler {
  private final boolean recursive;
  private final DiffOptionsPanel optionsPanel;
  private final PatchSettingsProvider settingsProvider;
  /**
   * These three fields stay null until performOk fills them from the widgets; callers read them
   * through the getters once the dialog is confirmed.
   */
  private Depth3 depth;
  private File outputFile;
  private DiffOptions diffOptions;
  private FileChooserField fileChooser;
  private final DepthPanel depthChooser;

  /**
   * The chooser opens a save dialog filtered to *.diff files, and FileAccessValidator checks the
   * chosen path using the save-file title.
   */
  public static FileChooserField createFileChooser(@NotNull DialogDisplayer dialog, @NotNull Composite composite) {
    NameValuePair filter = new NameValuePair("Patch File", "*.diff");
    FileValidator validator = FileAccessValidator.create(DialogMessages.getSaveFileTitle());
    return FileChooserField.create(DiffLabels.getOutputFileText(), FileChooser.createSave(filter, validator, (String)null), dialog, composite);
  }

  /**
   * Checks run in order and stop at the first failure: a missing path, then a relative one, then a
   * directory. For example, "out.diff" fails on the absolute-path check before the directory check
   * is reached.
   */
  public static void validateFile(FileChooserField field) throws ValidationException {
    File file = field.getFile();
    if(file == null) {
      throw new ValidationException("Please enter the file path where the patch should be stored.");
    } else if(!file.isAbsolute()) {
      throw new ValidationException("Please provide an absolute file path.");
    } else if(FileSystemUtils.isRealDirectory(file, true)) {
      throw new ValidationException("The provided path is a directory.");
    }
  }

  public CreatePatchDialog(boolean recursive, @NotNull ActionContext context, @NotNull PatchSettingsProvider settingsProvider, CheckableProvider checkable, DialogDisplayer dialog) {
    super("Create patch file for local changes", "Select where to store the patch file and configure the patch options.", context, dialog);
    this.recursive = recursive;
    this.settingsProvider = settingsProvider;
    this.depthChooser = new DepthPanel(checkable);
    this.optionsPanel = new DiffOptionsPanel(settingsProvider);
    this.setTitle(DiffLabels.getCreatePatchText());
    this.getMessagePanel().setText(DiffLabels.getCreatePatchDescription());
  }

  @Override
  public void edit(@NotNull Editor editor) throws ValidationException {
    // createContent registers only the file chooser's editor with this handler, so any other
    // editor arriving here means that wiring has changed.
    Log2.assertTrue(editor == this.fileChooser.getEditor());
    validateFile(this.fileChooser);
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    Composite panel = WidgetFactory.createPanel(composite);
    this.fileChooser = createFileChooser(this.getDisplayer(), panel);
    // Prefills the path that an earlier performOk stored in the patch settings.
    File file = this.getPatchSettings().getOutputFile();
    if(file != null) {
      this.fileChooser.setFile(file);
    }

    Control control = this.optionsPanel.createControl((ControlGroupList)null, panel);
    Control control1 = this.depthChooser.createControl((ControlGroupList)null, panel);
    // The depth chooser is enabled only for the recursive variant of the dialog.
    this.depthChooser.setActive(this.recursive);
    // This must come after the chooser is created, because edit checks that the editor it receives
    // is this chooser's editor.
    this.getHandler().submit(this.fileChooser.getEditor(), this);
    // The setValue and applyStyle calls need widgets that exist only after createControl above;
    // DiffOptionsPanel.setValue would hit null fields if it ran earlier.
    this.fileChooser.setValue(this.dialogState);
    this.depthChooser.applyStyle(this.dialogState);
    this.optionsPanel.setValue(this.dialogState);
    FormBuilder builder = FormBuilder.forComposite(panel);
    builder.addColumn();
    builder.addSpacer();
    builder.addRow();
    builder.addSpacer();
    builder.addColumn();
    builder.addSeparator();
    builder.addGap();
    builder.addSeparator();
    builder.addFill();
    builder.addSeparator();
    // The chooser's text field and its button share the first row, and the options and depth
    // panels are placed on later rows with the same span arguments.
    builder.placeAt(this.fileChooser.getEditor(), 0, 0);
    builder.place(this.fileChooser.getButton(), 0, 4);
    builder.place(control, 2, 0, 1, 5);
    builder.place(control1, 4, 0, 1, 5);
    return panel;
  }

  @Override
  protected void onSelectionChanged(boolean selected) {
    // Resets the diff options from the stored settings and sets the depth back to infinity.
    this.optionsPanel.loadSettings();
    this.depthChooser.setDepth(Depth3.INFINITY);
  }

  @Override
  protected void performOk() {
    // The values are captured before super.performOk runs, so the getters return the confirmed
    // choices.
    this.depth = this.depthChooser.getDepth();
    this.outputFile = this.fileChooser.getFile();
    this.diffOptions = this.optionsPanel.getDiffOptions();
    // The stored file is what createContent reads back to prefill the chooser the next time the
    // dialog opens.
    this.getPatchSettings().setOutputFile(this.outputFile);
    this.optionsPanel.saveSettings();
    super.performOk();
  }

  public Depth3 getDepth() {
    return this.depth;
  }

  public File getOutputFile() {
    return this.outputFile;
  }

  public DiffOptions getDiffOptions() {
    return this.diffOptions;
  }

  @NotNull
  private PatchUrlsSettings getPatchSettings() {
    PatchUrlsSettings settings = this.settingsProvider.getPatchSettings();
    Log2.requireNonNull(settings);
    assert settings != null;
    return settings;
  }
}
