/*
 * Builds and validates the export-to-file dialog: revision scope, output file, changed-paths
 * option, format and an XSLT file. createContent creates the widgets and registers this page as
 * the validator for the two file editors and the format selector. Changing the format rewrites the
 * output file's extension and enables the XSLT field only for TRANSFORM. On OK, performOk copies
 * the widget values into fields and chains validation of the output file, then the XSLT file,
 * before the base OK runs. The getters then return those stored values to the caller.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.WidgetFactory;

final class LogExportPage extends ValidatedDialog implements EditorHandler {
    /**
     * Constructor inputs; they only seed the widgets in createContent and are not read again
     * afterwards.
     */
    private final File outputFile;
    private final boolean includePaths;
    private final OutputFormat initialFormat;
    private final File xsltFile;
    private final boolean revisionsSelected;
    private BooleanInput revisionChoice;
    private FileChooserField outputFileField;
    private FileValidator outputChooser;
    private CheckBoxField includeChangedPathsCheck;
    private FileChooserField xsltField;
    private FileValidator xsltChooser;
    private ChoiceGroup formatSelector;
    /**
     * Last non-TRANSFORM format, whose extension the output file name is assumed to carry;
     * updateOutputFileExtension compares against it.
     */
    private OutputFormat currentFormat;
    /**
     * Values captured by performOk; they stay false or null until OK is pressed.
     */
    private boolean selectedOnly;
    private File selectedOutputFile;
    private OutputFormat selectedFormat;
    private File selectedXslt;
    private boolean includeChanged;

    public LogExportPage(@Nullable File outputFile, boolean includePaths, @Nullable OutputFormat initialFormat,
                         @Nullable File xsltFile, boolean revisionsSelected, @NotNull DialogDisplayer displayer) {
        super(268437616, ActionLabels.getExportDescription(), ActionLabels.getExportFileDescription(), displayer);
        this.outputFile = outputFile;
        this.includePaths = includePaths;
        this.initialFormat = initialFormat;
        this.xsltFile = xsltFile;
        this.revisionsSelected = revisionsSelected;
        this.setTitle(ActionLabels.getExportToFileName());
        this.getMessagePanel().setText(ActionLabels.getExportName());
    }

    @Override
    public void edit(@NotNull Editor editor) throws ValidationException {
        if(editor == this.outputFileField.getEditor() && this.outputFileField.getFile() == null) {
            throw new ValidationException("Please select an output file.");
        } else if(editor == this.xsltField.getEditor() && this.xsltField.getFile() == null) {
            throw new ValidationException("Please select an XSLT-file which will be used to transform the output.");
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.revisionChoice = BooleanInput.create("Export", "All revisions", "Selected revisions", false, composite);
        // The TRUE option can only be chosen when the caller reports selected revisions, and the
        // choice starts on false.
        this.revisionChoice.setOptionEnabled(Boolean.TRUE, this.revisionsSelected);
        this.revisionChoice.setBoolean(false);
        this.outputChooser = FileAccessValidator.create("Choose Output File");
        FileChooser fileChooser = FileChooser.createSave(null, this.outputChooser, "Chooser Output File");
        this.outputFileField = FileChooserField.create("Output File", fileChooser, this.getDisplayer(), composite);
        this.includeChangedPathsCheck = new CheckBoxField("Include changed paths", composite);
        this.includeChangedPathsCheck.setSelected(this.includePaths);
        Composite xsltComposite = WidgetFactory.createCompositeWithOutline(composite);
        // The XSLT chooser filters to *.xsl files, and its field sits in its own outlined
        // composite so the layout can place it as one block.
        NameValuePair nameValuePair = new NameValuePair("XSLT-files", "*.xsl");
        this.xsltChooser = new FileReadableValidator("Chooser XSLT-File");
        FileChooser xsltChooser = FileChooser.create(nameValuePair, this.xsltChooser, "Choose XSLT-File");
        this.xsltField = FileChooserField.create("XSLT-File", xsltChooser, this.getDisplayer(), xsltComposite);
        FormBuilder.markRequired(this.xsltField);
        ControlGroupList controlGroupList = new ControlGroupList();
        this.formatSelector = ChoiceGroup.createWithLayout("Format", controlGroupList, composite);
        this.formatSelector.setValueFrom(OutputFormat.XML);
        this.formatSelector.setValueFrom(OutputFormat.HTML);
        this.formatSelector.setValueFrom(OutputFormat.PLAIN_TEXT);
        this.formatSelector.setValueFrom(OutputFormat.TRANSFORM);
        // On every format change the extension is rewritten first, then the XSLT field's enabled
        // state is updated from the same selector value.
        this.formatSelector.setChangeListener(new EditorValueListener() {
            @Override
            public void editorChanged(@NotNull Editor editor) {
                if(editor != null) {
                    LogExportPage.this.updateOutputFileExtension();
                    LogExportPage.this.updateXsltEnabled();
                } else {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                }
            }
        });
        this.outputFileField.setValue(this.outputFile);
        this.xsltField.setValue(this.xsltFile);
        // currentFormat is assigned before the selector is set. So if setting the value notifies
        // the listener, updateOutputFileExtension sees no format change and keeps the preset file
        // name.
        this.currentFormat = this.initialFormat != null?this.initialFormat:OutputFormat.XML;
        this.formatSelector.setValue((Object) this.currentFormat);
        // Registers edit as the validator for both file editors and the format selector.
        EditorRunner runner = this.getHandler();
        runner.submit(this.outputFileField.getEditor(), this);
        runner.submit(this.xsltField.getEditor(), this);
        runner.submit(this.formatSelector, this);
        // Syncs the XSLT field with the initial format directly, without depending on a change
        // notification.
        this.updateXsltEnabled();
        this.revisionChoice.setValue(this.dialogState);
        this.outputFileField.setValue(this.dialogState);
        this.formatSelector.setValue(this.dialogState);
        this.xsltField.setValue(this.dialogState);
        FormBuilder formBuilder = FormBuilder.forComposite(composite);
        formBuilder.addSpacer();
        formBuilder.endSection();
        formBuilder.beginSection();
        formBuilder.endSection();
        formBuilder.addSpacer();
        formBuilder.nextLine();
        formBuilder.fillRow();
        formBuilder.nextLine();
        formBuilder.fillRow();
        formBuilder.nextLine();
        formBuilder.addSeparator();
        formBuilder.setLayout(0, controlGroupList);
        formBuilder.expandAll();
        formBuilder.fillRow();
        formBuilder.nextLine();
        // Places the controls in increasing first-coordinate order: revision choice, output file
        // with its browse button, changed-paths check, format selector, then the XSLT group.
        formBuilder.place(this.revisionChoice, 0, 0, 1, 3);
        formBuilder.place(this.outputFileField.getEditor(), 2, 0);
        formBuilder.place(this.outputFileField.getBrowseButton(), 2, 4);
        formBuilder.place(this.includeChangedPathsCheck.getEditorControl(), 4, 2, 1, 3);
        formBuilder.place(this.formatSelector, 6, 0, 2, 3);
        formBuilder.place(xsltComposite, 9, 2, 1, 3);
        if(composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return composite;
        }
    }

    @Override
    protected void performOk() {
        this.selectedOnly = this.revisionChoice.findSelectedButton();
        this.selectedOutputFile = this.outputFileField.getFile();
        this.selectedFormat = (OutputFormat)this.formatSelector.getValue();
        this.selectedXslt = this.xsltField.getFile();
        this.includeChanged = this.includeChangedPathsCheck.isSelected();
        this.outputChooser.validate(this.selectedOutputFile, true, this.getDisplayer(), new SimpleCallback() {
            @Override
            public void run() {
                updateXsltChooser();
            }
        });
    }

    public boolean isSelectedOnly() {
        return this.selectedOnly;
    }

    @NotNull
    public File getSelectedOutputFile() {
        File selectedOutputFile = this.selectedOutputFile;
        if(selectedOutputFile == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return selectedOutputFile;
        }
    }

    @NotNull
    public OutputFormat getSelectedFormat() {
        OutputFormat selectedFormat = this.selectedFormat;
        if(selectedFormat == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        } else {
            return selectedFormat;
        }
    }

    @Nullable
    public File getSelectedXslt() {
        return this.selectedXslt;
    }

    public boolean isIncludeChangedPaths() {
        return this.includeChanged;
    }

    /**
     * Second step of the OK chain. It reads the values stored by performOk, not the live widgets.
     */
    final void updateXsltChooser() {
        // The XSLT file is validated only for TRANSFORM; any other format proceeds straight to the
        // base performOk.
        File file = this.selectedFormat == OutputFormat.TRANSFORM?this.selectedXslt:null;
        if(file == null) {
            super.performOk();
        } else {
            // For TRANSFORM with a file chosen, the base performOk runs only from this validation
            // callback.
            this.xsltChooser.validate(file, true, this.getDisplayer(), new SimpleCallback() {
                @Override
                public void run() {
                    LogExportPage.super.performOk();
                }
            });
        }

    }

    /**
     * Keeps the output file's extension in step with the format. For example, going from HTML to
     * PLAIN_TEXT with "log.html" yields "log.txt".
     */
    final void updateOutputFileExtension() {
        OutputFormat oldFormat = this.currentFormat;
        OutputFormat newFormat = (OutputFormat)this.formatSelector.getValue();
        // Switching to TRANSFORM leaves currentFormat unchanged. So XML, then TRANSFORM, then HTML
        // renames "log.xml" to "log.html", using the last non-TRANSFORM format as the old one.
        if(newFormat != OutputFormat.TRANSFORM && oldFormat != newFormat) {
            this.currentFormat = newFormat;
            File outputFile = this.outputFileField.getFile();
            // With no file, or a format without an extension, the name is left as is;
            // currentFormat has already been updated.
            if(outputFile == null) {
                return;
            } else {
                String oldExtension = oldFormat != null?extensionFor(oldFormat):extensionFor(Log2.requireNonNull(oldFormat));
                if(oldExtension == null) {
                    return;
                } else {
                    String newExtension = extensionFor(newFormat);
                    if(newExtension == null) {
                        return;
                    } else {
                        String fileName = outputFile.getName();
                        // Renames only names ending in "." plus the old extension, so a
                        // user-chosen name such as "log.dat" is kept.
                        if(!fileName.endsWith("." + oldExtension)) {
                            return;
                        } else {
                            // The old extension is cut but the dot is kept: "log.html" has length
                            // 8, cutting 4 gives "log.", and appending "txt" gives "log.txt". The
                            // file stays in the same parent directory.
                            String newFileName = fileName.substring(0, fileName.length() - oldExtension.length()) + newExtension;
                            this.outputFileField.setValue(new File(outputFile.getParentFile(), newFileName));
                        }
                    }
                }
            }
        }
    }

    final void updateXsltEnabled() {
        // Reads the live selector value, not the value stored by performOk.
        OutputFormat selectedFormat = (OutputFormat)this.formatSelector.getValue();
        this.xsltField.setEnabled(selectedFormat == OutputFormat.TRANSFORM);
    }

    @Nullable
    private static String extensionFor(@NotNull OutputFormat format) {
        if(format != null) {
            if(format == OutputFormat.HTML) {
                return "html";
            } else if(format == OutputFormat.PLAIN_TEXT) {
                return "txt";
            } else if(format == OutputFormat.TRANSFORM) {
                return null;
            } else if(format == OutputFormat.XML) {
                return "xml";
            } else {
                throw new BugException(String.valueOf(format));
            }
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }
}
