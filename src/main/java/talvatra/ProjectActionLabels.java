/*
 * Fixed labels for project actions. The create-group menu label is the dialog name with an
 * ellipsis added, so the two always match.
 */
package talvatra;

public final class ProjectActionLabels
{
	public static String getProjectsTitle()
	{
		return "Open or Manage Projects";
	}

	public static String getRenameLabel()
	{
		return DialogMessages.withEllipsis("Rename");
	}

	public static String getCreateGroupLabel()
	{
		return DialogMessages.withEllipsis(getCreateGroupName());
	}

	public static String getCreateGroupName()
	{
		return "Create Group";
	}
}
