/*
 * Collects where an export should go: either a zip file or a directory, plus whether to wipe that
 * directory first and whether to include ignored files and directories. createContent seeds the
 * widgets from the shared ExportSettings. editorChanged keeps only the chosen target's fields
 * enabled, and edit validates the path fields as they change. performOk copies the widget state
 * into this dialog's fields and back into the settings, and asks before it overwrites an existing
 * zip file. createJob then turns those fields into an ExportJob with the matching exporter.
 */
package talvatra;

import java.io.File;
import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ExportDialog extends ValidatedDialog implements EditorValueListener, EditorHandler {

  /**
   * Base directory of the export: exported paths are taken relative to it, and the summary shows
   * its absolute path.
   */
  private final File target;

  /**
   * Selected items: when there are any, the summary shows their count and the ignored-directories
   * option is forced off.
   */
  private final Collection selection;

  private final ExportSettings settings;
  private ButtonBinding zipButton;
  private ButtonBinding dirButton;
  private FileChooserField zipFileField;
  private FilePathEditor directoryField;
  private CheckBoxField wipeDirectoryCheck;
  private CheckBoxField includeFilesCheck;
  private CheckBoxField includeDirsCheck;
  /**
   * This field and the ones below hold the choices that performOk copies and createJob reads, so
   * they are unset until OK is pressed.
   */
  private boolean includeIgnoredFiles;

  private boolean toZipFile;

  /**
   * Null when the zip field was disabled, that is, in directory mode.
   */
  private File zipFile;

  private File directory;

  private boolean wipeDirectory;

  private boolean includeIgnoredDirectories;

  public ExportDialog(File target, Collection selection, ExportSettings settings, DialogDisplayer displayer) {
    super(268437616, ExportStrings.getExportTargetLabel(), ExportStrings.getExportTargetHint(), displayer);
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (displayer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.target = target;
    this.selection = selection;
    this.settings = settings;
    // The widgets do not exist yet, so only the title and the OK action text are set here; the
    // rest waits for createContent.
    this.setTitle(ExportStrings.getBackupTitle());
    this.getOkAction().setText(ExportStrings.getExportActionName());

  }

  /**
   * Validates whichever path editor just changed, and an AppException carries the message for
   * invalid input. For the zip field, a missing name, a relative path or an existing directory is
   * an error. An existing file only puts a warning in the detail line, so OK stays possible and
   * performOk asks before overwriting. Editors other than the two path fields pass unchecked.
   */
  @Override
  public void edit(Editor editor) throws AppException {
    if (editor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    File file;
    if (editor == this.zipFileField.getEditor()) {
      file = this.zipFileField.getFile();
      if (file == null) {
        throw new AppException(ExportStrings.getInvalidFileMessage());
      } else if (!file.isAbsolute()) {
        throw new AppException(ExportStrings.getAbsolutePathMessage());
      } else {
        if (file.exists()) {
          if (file.isDirectory()) {
            throw new AppException(ExportStrings.getDirectoryPathMessage());
          }

          // This is a warning only: no exception is thrown, so the value is accepted.
          this.setDetail(ExportStrings.getFileExistsMessage());
        } else {
          this.setDetail((String) null);
        }

      }
    } else if (editor == this.directoryField.getEditor()) {
      // Clears any zip-file warning once the directory field is the one being edited.
      this.setDetail((String) null);
      file = this.directoryField.getFile();
      if (file == null) {
        throw new AppException(ExportStrings.getInvalidDirectoryMessage());
      } else if (!file.isAbsolute()) {
        throw new AppException(ExportStrings.getAbsolutePathMessage());
      }
    }
  }

  /**
   * Builds the widgets and seeds each from settings. It then applies the initial enabled state,
   * registers the listeners and the validation, and lays everything out in a five-column grid.
   */
  @Override
  protected Control createContent(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite content = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);
    com.miratra.app.gui.ButtonStyler buttonStyler = new com.miratra.app.gui.ButtonStyler();
    this.zipButton = new ButtonBinding(ExportStrings.getIntoZipLabel(), buttonStyler, content);
    this.dirButton = new ButtonBinding(ExportStrings.getIntoDirectoryLabel(), buttonStyler, content);
    this.wipeDirectoryCheck = new CheckBoxField(ExportStrings.getWipeDirectoryLabel(), content);
    this.wipeDirectoryCheck.setSelected(this.settings.isWipeDirectory());
    this.zipFileField = FileChooserField.create(ExportStrings.getDirectoryLabel(), createZipChooser(), this.getDisplayer(), content);
    this.zipFileField.setFile(this.settings.getZipFileName());
    this.directoryField = FilePathEditor.createText(ExportStrings.getTargetLabel(), true, ExportStrings.getDirectoryHint(), this.getDisplayer(), content);
    this.directoryField.setFile(this.settings.getDirectoryName());
    this.includeFilesCheck = new CheckBoxField(ExportStrings.getIncludeIgnoredFilesLabel(), content);
    this.includeFilesCheck.setSelected(this.settings.isIncludeIgnoredFiles());
    this.includeDirsCheck = new CheckBoxField(ExportStrings.getIncludeIgnoredDirectoriesLabel(), content);
    this.includeDirsCheck.setSelected(this.settings.isIncludeIgnoredDirectories());
    // Listeners are not attached yet, so selecting a button here fires no editorChanged. The
    // explicit call below applies the initial enabled state instead.
    if (this.settings.isToZipFile()) {
      this.zipButton.select();
    } else {
      this.dirButton.select();
    }

    // Passing either button works, because editorChanged reads zipButton.isSelected() for both of
    // them.
    this.editorChanged(this.zipButton);
    // With a selection, ignored directories are always excluded: the check is cleared and
    // disabled. performOk then leaves the saved setting alone.
    if (this.selection.size() > 0) {
      this.includeDirsCheck.setSelected(false);
      this.includeDirsCheck.setEnabled(false);
    }

    this.zipButton.addEditorListener(this);
    this.dirButton.addEditorListener(this);
    this.registerEditors(this.getHandler());
    this.zipButton.setValue(this.dialogState);
    this.zipFileField.setValue(this.dialogState);
    this.dirButton.setValue(this.dialogState);
    this.directoryField.setValue(this.dialogState);
    this.wipeDirectoryCheck.setValue(this.dialogState);
    this.includeFilesCheck.setValue(this.dialogState);
    this.includeDirsCheck.setValue(this.dialogState);
    // The columns are preferred, gap, fill, gap, preferred. Rows alternate between content and
    // gaps, so content sits on even rows 0 to 14, and the indices below read row first, then
    // column.
    FormBuilder form = FormBuilder.create(content);
    form.addPreferredColumn();
    form.addGapColumn();
    form.addFillColumn();
    form.addGapColumn();
    form.addPreferredColumn();
    form.addPreferredRow();
    form.addLargeGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addLargeGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.addLargeGapRow();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    // Rows 0, 2 and 6 span all five columns. Each path editor sits in column 0 of row 4 or row 8,
    // with its browse button in column 4.
    form.addSpanning(this.createSummaryPanel(content), 0, 0, 1, 5);
    form.addSpanning(this.zipButton, 2, 0, 1, 5);
    form.add(this.zipFileField.getEditor(), 4, 0);
    form.add(this.zipFileField.getBrowseButton(), 4, 4);
    form.addSpanning(this.dirButton, 6, 0, 1, 5);
    form.add(this.directoryField.getEditor(), 8, 0);
    form.add(this.directoryField.getBrowseButton(), 8, 4);
    // The wipe check starts in column 2 and spans three columns, so it is set in from the left
    // edge under the directory field.
    form.addSpanning(this.wipeDirectoryCheck, 10, 2, 1, 3);
    form.addSpanning(this.includeFilesCheck, 12, 0, 1, 5);
    form.addSpanning(this.includeDirsCheck, 14, 0, 1, 5);
    if (content == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return content;

  }

  /**
   * Shows what is exported, for example "3 files and necessary directories" for a three-item
   * selection, or the all-files label when the selection is empty. It also shows the absolute base
   * path that everything is relative to.
   */
  private Control createSummaryPanel(Composite parent) {
    Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);
    LabeledTextField exportField = LabeledTextField.createSized(ExportStrings.getExportLabel(), panel);
    exportField.setText(this.selection.size() > 0 ? ExportStrings.getFilesCountLabel(this.selection.size()) : ExportStrings.getAllFilesLabel());
    LabeledTextField relativeField = LabeledTextField.createSized(ExportStrings.getRelativeToLabel(), panel);
    relativeField.setText(this.target.getAbsolutePath());
    FormBuilder form = FormBuilder.create(panel);
    form.addPreferredColumn();
    form.addGapColumn();
    form.addFillColumn();
    form.addPreferredRow();
    form.addGapRow();
    form.addPreferredRow();
    form.add(exportField, 0, 0);
    form.add(relativeField, 2, 0);
    return panel;

  }

  /**
   * Reacts only to the two target buttons. Zip mode enables the zip field; directory mode enables
   * the directory field and the wipe option. Focus then moves to the path field that has just
   * become active.
   */
  @Override
  public void editorChanged(Editor editor) {
    if (editor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      if (editor == this.zipButton || editor == this.dirButton) {
        boolean toZip = this.zipButton.isSelected();
        this.zipFileField.setEnabled(toZip);
        this.directoryField.setEnabled(!toZip);
        this.wipeDirectoryCheck.setEnabled(!toZip);
        if (toZip) {
          this.zipFileField.setFocus();
        } else {
          this.directoryField.setFocus();
        }
      }

    }
  }

  /**
   * Focuses whichever path field is enabled; editorChanged keeps one of them enabled.
   */
  @Override
  protected void focusFirstControl() {
    if (this.zipFileField.isEnabled()) {
      this.zipFileField.setFocus();
    } else {
      Log2.requireNonNull(this.directoryField.isEnabled());
      this.directoryField.setFocus();
    }

  }

  /**
   * Copies the widget state into this dialog's fields and into the shared settings. It then
   * finishes the dialog directly, or, when the zip target already exists, only after the user
   * confirms the overwrite.
   */
  @Override
  protected void performOk() {
    this.toZipFile = this.zipButton.isSelected();
    // In directory mode the zip name is dropped, so the settings forget it as well.
    this.zipFile = this.zipFileField.isEnabled() ? this.zipFileField.getFile() : null;
    this.directory = this.directoryField.getFile();
    this.wipeDirectory = this.wipeDirectoryCheck.isSelected();
    this.includeIgnoredFiles = this.includeFilesCheck.isSelected();
    this.includeIgnoredDirectories = this.includeDirsCheck.isSelected();
    this.settings.setToZipFile(this.toZipFile);
    this.settings.setZipFileName(this.zipFile);
    this.settings.setDirectoryName(this.directory);
    this.settings.setWipeDirectory(this.wipeDirectory);
    this.settings.setIncludeIgnoredFiles(this.includeIgnoredFiles);
    // Skipped when the check was forced off for a selection, so the forced false does not replace
    // a saved preference.
    if (this.includeDirsCheck.isEnabled()) {
      this.settings.setIncludeIgnoredDirectories(this.includeIgnoredDirectories);
    }

    if (!this.zipFileField.isEnabled()) {
      super.performOk();
    } else {
      File file = Log2.requireNonNull(this.zipFileField.getFile());
      if (!file.exists()) {
        super.performOk();
      } else {
        // The OK step resumes from ExportDialogCallback.onAffirm through superPerformOk; otherwise
        // super.performOk is not reached from here.
        TimedConfirmDialog dialog = new TimedConfirmDialog(ExportStrings.getBackupTitle(), ExportStrings.getOverwriteText(file), ExportStrings.getFileExistsText(file), ExportStrings.getOverwriteButton(), true, null, this.getDisplayer());
        dialog.open(new ExportDialogCallback(this));
      }

    }
  }

  // Continues with the inherited behaviour once overwriting the zip file has been confirmed.
  void superPerformOk() {
    super.performOk();
  }

  /**
   * Must be called after performOk has filled in the target fields.
   */
  public ActionFactory createJob(FileCollector collector) {
    FileExporter exporter;
    // Zip mode writes to zipFile. Directory mode writes into directory, optionally wiped first,
    // and gets the displayer for per-file overwrite prompts.
    if (this.toZipFile) {
      exporter = new ZipExporter(this.target, this.zipFile, this.includeIgnoredFiles, this.includeIgnoredDirectories);
    } else {
      exporter = new FileSystemExporter(this.target, this.directory, this.wipeDirectory, this.includeIgnoredFiles, this.includeIgnoredDirectories, this.getDisplayer());
    }

    return new ExportJob(exporter, collector);

  }

  /**
   * Hands both buttons and both path editors to the runner with this dialog as handler; this is
   * how edit receives them for validation.
   */
  private void registerEditors(EditorRunner runner) {
    runner.submit(this.zipButton, this);
    runner.submit(this.dirButton, this);
    runner.submit(this.zipFileField.getEditor(), this);
    runner.submit(this.directoryField.getEditor(), this);

  }

  /**
   * A save-style chooser filtered to *.zip names.
   */
  private static FileChooser createZipChooser() {
    return FileChooser.createSave(new NameValuePair("Zip-files (*.zip)", "*.zip"), null, null);
  }


}
