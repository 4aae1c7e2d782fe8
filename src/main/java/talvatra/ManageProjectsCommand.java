/*
 * Command that opens the project manager dialog. create wires in a ProjectNodeHandler over the
 * same settings store. The ProjectOptionHandler refreshes that store whenever the dialog reports
 * an option.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ManageProjectsCommand extends Action2
{
	private final ProjectSwitcher handler;
	final SettingsStore project;
	private final DialogDisplayer context;

	public static Action2 create(@NotNull SettingsStore project, @NotNull DialogDisplayer context)
	{
		return new ManageProjectsCommand(new ProjectNodeHandler(project), project, context);
	}

	public ManageProjectsCommand(@NotNull ProjectSwitcher handler, @NotNull SettingsStore project, @NotNull DialogDisplayer context)
	{
		this.handler = handler;
		this.project = project;
		this.context = context;
	}

	@Override
	protected void perform()
	{
		new ProjectManagerDialog(this.handler, this.project, this.context).show(new ProjectOptionHandler(this));
	}
}
