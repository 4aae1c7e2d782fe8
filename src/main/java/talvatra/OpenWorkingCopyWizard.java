/*
 * Wizard for opening a working copy, which creates a directory page and an open-mode page. The
 * directory page calls setDirectory, which also fills the mode page with the folder name and any
 * project already using that folder. onCancel copies the mode page's choices into fields that
 * OpenWorkingCopyCompletion reads after the dialog ends.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class OpenWorkingCopyWizard extends WizardDialog
{
	private final ProjectActions opener;
	private final ComponentFactory settings;
	private OpenModePage page;
	private File directory;
	private String action;
	private AbstractNodeContainer target;
	private Project node;
	private boolean attachToCurrent;

	public OpenWorkingCopyWizard(@NotNull ProjectActions opener, @NotNull ComponentFactory settings, @NotNull DialogDisplayer context)
	{
		super(268437616, context);
		this.opener = opener;
		this.settings = settings;
		setTitle(OpenProjectStrings.openWorkingCopyLabel());
	}

	@Override
	protected void beforeBuild()
	{
		new ChooseDirectoryPage(getDisplayer(), this);

		this.page = new OpenModePage("Select how to open the selected working copy.", this,
				this.opener.canOpen() && this.opener.hasProject(), this.opener.getProjectGroups(), this.settings);
	}

	@Override
	protected void createContents(@NotNull Shell shell)
	{
		super.createContents(shell);
		// Clears the mode page's selection once the shell contents have been built.
		this.page.finish();
	}

	@Override
	protected void onCancel()
	{
		this.action = this.page.getSelectedOption();
		this.target = this.page.getSelectedTarget();
		this.node = this.page.getSelectedNode();
		this.attachToCurrent = this.page.isNewProject();
	}

	public File getDirectory()
	{
		return this.directory;
	}

	public void setDirectory(File file)
	{
		this.directory = file;
		// The page field is set in beforeBuild, so setDirectory works only after the wizard has
		// been built.
		this.page.select(file.getName(), this.opener.findProjectByFile(file));
	}

	public String getAction()
	{
		return this.action;
	}

	public AbstractNodeContainer getTarget()
	{
		return this.target;
	}

	public Project getNode()
	{
		return this.node;
	}

	public boolean isAttachToCurrent()
	{
		return this.attachToCurrent;
	}
}
