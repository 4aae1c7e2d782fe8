/*
 * Dialog asking for a target file plus a checkbox option, keeping both for the caller.
 * createContent builds the chooser and checkbox, registers this panel as handler for the chooser's
 * editor, and lays them out. edit rejects a missing or relative path. On OK the file and option
 * are captured first, then FileAccessValidator.validateExisting is consulted. The inherited OK
 * handling runs only through its confirmation callback. perform and isOverwrite return the
 * captured values, which stay null and false until OK is first pressed.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ExportDestinationPanel extends ValidatedDialog implements EditorHandler {
    private final String defaultPath;
    private FileChooserField pathChooser;
    private CheckBoxField overwriteOption;
    private final DialogDisplayer context9;
    private File selectedFile;
    private boolean overwrite;

    public ExportDestinationPanel(String paramString, @NotNull DialogDisplayer paramDialogDisplayer) {
        super(2160, SaveAsStrings.getSaveFileTitle(), SaveAsStrings.getSaveFileHint(), AppIcons.getCheckoutAs(), paramDialogDisplayer);

        this.defaultPath = paramString;
        this.context9 = paramDialogDisplayer;

        setTitle(SaveAsStrings.getSaveAsName());
        getMessagePanel().setText(SaveAsStrings.getSaveAsLabel());
    }

    public void edit(@NotNull Editor paramEditor) throws AppException {
        // Only the path chooser's editor is registered with this handler, so no other editor
        // should reach edit.
        Log2.assertTrue(paramEditor == this.pathChooser.getEditor());

        File localFile = this.pathChooser.getFile();
        // A null or relative path fails with the save-file hint as message; for example out/file
        // is rejected while /tmp/out/file passes.
        if ((localFile == null) || (!localFile.isAbsolute())) {
            throw new AppException(SaveAsStrings.getSaveFileHint());
        }
    }

    @NotNull
    protected Control createContent(@NotNull Composite paramComposite) {
        Composite localComposite1 = WidgetFactory.createCompositeWithOutline(paramComposite);

        FileChooser localFileChooser = FileChooser.createSave(null, FileAccessValidator.create(DialogMessages.getSaveFileTitle()), null);

        this.pathChooser = FileChooserField.create(SaveAsStrings.getTargetPathLabel(), localFileChooser, this.context9, localComposite1);
        // Pre-fills the chooser with the path given to the constructor.
        this.pathChooser.setText(this.defaultPath);

        this.overwriteOption = new CheckBoxField(SaveAsStrings.getExpandKeywordsLabel(), localComposite1);

        // This registration is why edit asserts it receives the chooser's editor.
        getHandler().register(this.pathChooser.getEditor(), this);

        this.pathChooser.setValue(this.dialogState);
        this.overwriteOption.setValue(this.dialogState);

        FormBuilder localFormBuilder = FormBuilder.create(localComposite1);

        // Columns, then rows
        localFormBuilder.addColumn();
        localFormBuilder.addColumnGap();

        localFormBuilder.addFillingColumn();
        localFormBuilder.addColumnGap();

        localFormBuilder.addColumn();
        localFormBuilder.addRow();
        localFormBuilder.addRowGap();
        localFormBuilder.addRow();

        // Gaps take indices too, so columns run 0 to 4 and rows 0 to 2. Row comes first, then
        // column, so the browse button sits in column 4, the last.
        localFormBuilder.add(this.pathChooser.getEditor(), 0, 0);
        localFormBuilder.add(this.pathChooser.getBrowseButton(), 0, 4);

        // The checkbox goes on row 2, below the row gap, spanning one row and all five columns.
        localFormBuilder.addSpanning(this.overwriteOption, 2, 0, 1, 5);

        return localComposite1;
    }

    protected void performOk() {
        // Captured before validation, so they keep these values even if the confirmation never
        // completes the OK.
        this.selectedFile = this.pathChooser.getFile();
        this.overwrite = this.overwriteOption.isSelected();

        // The dialog's own OK step runs only if validateExisting invokes this callback.
        FileAccessValidator.validateExisting(this.selectedFile, SaveAsStrings.getSaveAsName(), this.context9, new ConfirmationCallback() {
            @Override
            public void run() {

                // The qualified super reaches the dialog's inherited performOk from inside the
                // anonymous class; a plain super would target the callback's own supertype.
                ExportDestinationPanel.super.performOk();
            }
        });
    }

    public File perform() {
        return this.selectedFile;
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }
}
