/*
 * Wizard page where the user picks the root directory of a working copy. createControl builds the
 * path editor and registers this page as its editor handler, so edit validates the chosen path
 * when the editor changes. runAction then looks for the administrative directory: if it is there,
 * the directory goes to the OpenWorkingCopyWizard and the continuation runs; if not,
 * ConfirmUnversionedDirectory does the same after the user confirms. The chooser field stays null
 * until createControl runs, so edit, runAction and refresh must not be called before it.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChooseDirectoryPage extends WizardPage implements EditorHandler
{
	private final DialogDisplayer context;
	private FilePathEditor chooser;

	public ChooseDirectoryPage(@NotNull DialogDisplayer context, OpenWorkingCopyWizard wizard)
	{
		super("Choose Directory", wizard);
		this.context = context;
	}

	@Override
	public void edit(@NotNull Editor ui) throws AppException
	{
		// Only the path editor is checked; any other editor passed in goes through without an
		// error.
		if (ui == this.chooser.getEditor())
		{
			File dir = this.chooser.getSelectedFile();
			// The checks run in order (nothing chosen, missing, not a directory), so the first
			// failing check supplies the message.
			if (dir == null)
			{
				throw new AppException("Please choose a versioned directory.");
			}

			if (!dir.exists())
			{
				throw new AppException("The specified directory does not exist.");
			}

			if (!dir.isDirectory())
			{
				throw new AppException("The specified path is no directory.");
			}
		}
	}

	@Override
	public String getTitle()
	{
		return "Choose the root directory of the existing working copy.";
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		Composite comp = WidgetFactory.createCompositeWithOutline(parent);
		this.chooser = FilePathEditor.createText("Versioned Directory", true, "Select the root directory of the SVN working copy to open.",
				this.context, new ChooseDirectoryFilterFactory(this), comp);
		FormBuilder.layout(this.chooser);
		getWizardDialog().registerEditor(this.chooser.getEditor(), this);
		MnemonicBuilder inputBuilder = MnemonicBuilder.createImmediate();
		this.chooser.setValue(inputBuilder);
		return comp;
	}

	@Override
	protected void runAction(@NotNull Runnable runnable)
	{
		if (!validatePage())
		{
			return;
		}

		File dir = (File) AssertionFailure.systemNonNull(this.chooser.getSelectedFile());
		// The path is treated as a working copy only if it holds a child named by
		// AdminDirectory.adminDirectoryName; the directory is stored on the wizard before the
		// continuation runs, so later pages can see it.
		if (FileSystemUtils.isWorkingCopy(new File(dir, AdminDirectory.adminDirectoryName), false))
		{
			((OpenWorkingCopyWizard) getDialog()).setDirectory(dir);
			runnable.run();
		}
		else
		{
			// Unversioned directories need an explicit confirmation
			TimedConfirmDialog popup = new TimedConfirmDialog(getWizard().getShell(), "Are you sure to use this unversioned directory?",
					"The directory seems not to be under Subversion control.", "Continue", false, null, this.context);
			popup.runIfConfirmed(new ConfirmUnversionedDirectory(this, dir, runnable));
		}
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// The default value is restored only on systems with a slash separator, and only while the
		// chooser still has pending input.
		if (SystemInfo.hasSlashSeparator() && this.chooser.hasPendingInput())
		{
			this.chooser.setValue(Settings.DEFAULT);
		}
	}
}
