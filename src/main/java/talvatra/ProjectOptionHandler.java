/*
 * Refreshes the command's settings store whenever the project dialog reports an option, whatever
 * the option is.
 */
package talvatra;

class ProjectOptionHandler implements DialogOptionHandler
{
	final ManageProjectsCommand command;

	ProjectOptionHandler(ManageProjectsCommand manageProjects)
	{
		this.command = manageProjects;
	}

	@Override
	public void handleOption(int o)
	{
		this.command.project.refresh();
	}
}
