/*
 * A wizard page where the user picks a local directory. createControl builds a path editor and
 * registers this page as the wizard's handler for that editor. edit checks that the chosen path is
 * a directory and throws AppException otherwise. runAction validates the field, gives the selected
 * folder to the owning DeleteDialog, and only then runs the success callback. refresh fills in a
 * preset path on systems with a slash separator when the field is empty.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class ProjectFolderPage extends WizardPage implements EditorHandler
{
    private final DialogDisplayer uiThread;

    private FilePathEditor projectChooser;

    public ProjectFolderPage(@NotNull final DialogDisplayer uiThread,
                             @NotNull final DeleteDialog parent)
    {
        super(ImportStrings.getLocalDirectoryLabel(), parent);
        this.uiThread = uiThread;
    }

    @Override
    public void edit(@NotNull final Editor editor) throws AppException
    {
        // Only edits from the page's own path editor are checked; projectChooser is set in
        // createControl, which is also where this handler is registered.
        if (editor == projectChooser.getEditor())
        {
            // checkDirectory is called with true as its second argument, and a false result throws
            // AppException.
            if (!FileSystemUtils.checkDirectory(projectChooser.getFile(), true))
            {
                throw new AppException();
            }
        }
    }

    @Override
    public String getTitle()
    {
        return ImportStrings.getSelectDirectoryHint();
    }

    @Override
    protected void runAction(@NotNull final Runnable successAction) {
        // If validation fails, the method returns without setting the file or running
        // successAction.
        if (!validateField(ImportStrings.getInvalidDirectoryMessage()))
        {
            return;
        }

        // The cast matches the DeleteDialog the constructor receives as its parent.
        final DeleteDialog dialog = (DeleteDialog) getDialog();
        dialog.setFile(getSelectedFolder());

        successAction.run();
    }

    @Override
    public void refresh()
    {
        super.refresh();

        // The preset is applied only when both conditions hold, so a path the user typed is never
        // overwritten.
        if (SystemInfo.hasSlashSeparator() && projectChooser.isEmpty())
        {
            projectChooser.applyPreset(Settings.PRESET);
        }
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent)
    {
        final Composite panel = WidgetFactory.createCompositeWithOutline(parent);

        projectChooser = FilePathEditor.createText(ImportStrings.getDirectoryLabel(), true, ImportStrings.getSelectDirectoryHint(), uiThread, panel);
        FormBuilder.layoutEditor(projectChooser);
        // This registration is what routes the editor's changes to edit above.
        getWizardDialog().addEditorHandler(projectChooser.getEditor(), this);

        final MnemonicBuilder mnemonics = MnemonicBuilder.createImmediate();
        projectChooser.addMnemonics(mnemonics);

        if (panel != null)
        {
            return panel;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    private File getSelectedFolder()
    {
        return projectChooser.getFile();
    }
}
