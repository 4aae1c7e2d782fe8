/*
 * Continuation that runs once the user confirms an unversioned directory: it stores the directory
 * on the page's wizard and then runs the deferred page action, the same steps a versioned
 * directory takes at once.
 */
package talvatra;

import java.io.File;

class ConfirmUnversionedDirectory extends AbstractRunnable
{
	final File directory;
	final Runnable action;
	final ChooseDirectoryPage page;

	ConfirmUnversionedDirectory(ChooseDirectoryPage page, File directory, Runnable action)
	{
		this.page = page;
		this.directory = directory;
		this.action = action;
	}

	@Override
	protected void onAffirm()
	{
		((OpenWorkingCopyWizard) this.page.getDialog()).setDirectory(this.directory);
		this.action.run();
	}
}
