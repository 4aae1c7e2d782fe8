/*
 * Tree action that wraps the selected project node in a new named group. isEnabled delegates to
 * isApplicable, and perform opens a RenameDialog; when the user confirms, CreateGroupTask runs and
 * reaches the root group through the tree field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class CreateGroupAction extends SelectionAdapter2
{
	final ProjectTreeView tree;
	private final DialogDisplayer context;

	public CreateGroupAction(@NotNull NodeSelection selection, @NotNull ProjectTreeView tree, @NotNull DialogDisplayer context)
	{
		super(selection);
		this.tree = tree;
		this.context = context;
		setLabel(ProjectActionLabels.getCreateGroupLabel());
		updateState();
	}

	/**
	 * The action is enabled only when the selected tree node has a value and its parent node holds
	 * a folder, because the task inserts the new group into that folder. A root node, which has no
	 * parent, is refused.
	 */
	protected boolean isApplicable(@NotNull NodeSelection selModel)
	{
		ObjectNode2 treeNode = (ObjectNode2) selModel.getSelectedNode();
		if (treeNode == null)
		{
			return false;
		}
		ProjectNode node = (ProjectNode) treeNode.getValue();
		if (node == null)
		{
			return false;
		}
		ObjectNode2 parent = (ObjectNode2) treeNode.getParent();
		if (parent == null)
		{
			return false;
		}
		return ((ProjectNode) parent.requireValue()).asFolder() != null;
	}

	protected void createGroup(@NotNull NodeSelection selModel)
	{
		RenameDialog renameGroupDialog =
				new RenameDialog(
						null,
						ProjectActionLabels.getCreateGroupName(),
						"Enter the group name",
						"The selected item will be placed inside the new group.",
						"Group Name", "Create Group", this.context);
		renameGroupDialog.show(new CreateGroupTask(this, renameGroupDialog, selModel));
	}

	@Override
	protected void perform(@NotNull Object arg)
	{
		createGroup((NodeSelection) arg);
	}

	@Override
	protected boolean isEnabled(@NotNull Object arg)
	{
		return isApplicable((NodeSelection) arg);
	}
}
