/*
 * Confirmation callback for creating a group. It reads the entered name, finds the folder that
 * holds the selected node in the tree's root group, and nests the node inside a new group placed
 * at the node's position.
 */
package talvatra;

class CreateGroupTask extends AbstractRunnable
{
	final RenameDialog dialog;
	final NodeSelection node;
	final CreateGroupAction action;

	CreateGroupTask(CreateGroupAction action, RenameDialog renameGroupDialog, NodeSelection selModel)
	{
		this.action = action;
		this.dialog = renameGroupDialog;
		this.node = selModel;
	}

	@Override
	protected void onAffirm()
	{
		String name = this.dialog.getEnteredName();
		ProjectNode selectedNode = (ProjectNode) ((ObjectNode2) this.node.getSelectedNode()).getValue();
		AbstractNodeContainer parent = this.action.tree.getRootGroup().findParent(selectedNode);
		ProjectFolder folder = parent.asFolder();
		AssertionFailure.systemNonNull(folder);
		int index = folder.getNodes().indexOf(selectedNode);
		// The new group takes the selected node's place and then receives the node
		ProjectFolder sub = ProjectFolder.createNamed(name);
		// Trace: if the node sits at index 2, the new group is inserted at 2 and pushes the node
		// to 3; removing the node then leaves the group at 2.
		folder.addNode(sub, index);
		folder.removeNode(selectedNode);
		sub.addNode(selectedNode, 0);
		// The selection is set back to the moved node, which is now one level deeper.
		this.action.tree.selectNode(selectedNode);
	}
}
