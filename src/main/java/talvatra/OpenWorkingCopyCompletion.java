/*
 * Finishes the wizard. An existing project chosen on the mode page is opened through runWhenReady.
 * Otherwise the chosen directory is added to the current project when the wizard's attach flag is
 * set, or else becomes a new project with the chosen action and target group.
 */
package talvatra;

import java.io.File;

class OpenWorkingCopyCompletion extends AbstractRunnable
{
	final OpenWorkingCopyWizard wizard;
	final OpenWorkingCopyAction outer;

	OpenWorkingCopyCompletion(OpenWorkingCopyAction outer, OpenWorkingCopyWizard wizard)
	{
		this.outer = outer;
		this.wizard = wizard;
	}

	@Override
	protected void onAffirm()
	{
		Project node = wizard.getNode();
		if (node != null)
		{
			outer.opener.runWhenReady(node, Runnables.EMPTY);
		}
		else
		{
			File path = wizard.getDirectory();
			if (wizard.isAttachToCurrent())
			{
				outer.opener.openFile(path);
			}
			else
			{
				outer.opener.createProject(path, wizard.getAction(), wizard.getTarget());
			}
		}
	}
}
