/*
 * Deletes the selected projects and project groups from the project tree. isApplicable enables the
 * action only when every selected node can be deleted. delete builds a question and a detail text
 * from the same selection, and on confirmation DeleteProjectTask calls deleteNodes. deleteNodes
 * removes each node from its container, moves the children of a deleted folder up into its slot,
 * and then selects a neighbouring node.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

final class DeleteProjectAction extends SelectionAdapter2
{
	private final ProjectManagerDialog dialog;
	private final DialogDisplayer context;

	public DeleteProjectAction(@NotNull NodeSelection selection, @NotNull ProjectManagerDialog dialog, @NotNull DialogDisplayer context)
	{
		super(selection);
		this.dialog = dialog;
		this.context = context;
		setLabel(DialogMessages.getDeleteLabel());
		setShortcut(KeyStroke.create(0, 127));
		updateState();
	}

	protected boolean isApplicable(@NotNull NodeSelection model)
	{
		// An empty selection disables the action; if any single node fails the checks below, the
		// whole action is disabled.
		List nodes = model.getSelectedNodes();
		if (nodes.isEmpty())
		{
			return false;
		}
		for (Object node1 : nodes)
		{
			ObjectNode2 treeNode = (ObjectNode2) node1;
			ProjectNode node = (ProjectNode) treeNode.getValue();

			if (node == null)
			{
				return false;
			}
			// Nodes with a group view are refused and folder nodes are accepted. A project entry
			// passes only when the dialog reports its project as hidden, and any other kind of
			// node is refused.
			if (node.asGroup() != null)
			{
				return false;
			}
			if (node.asFolder() != null)
			{
				continue;
			}
			ProjectEntry group = node.asProject();
			if (group == null)
			{
				return false;
			}
			if (!this.dialog.isHidden(group.getProject()))
			{
				return false;
			}
		}
		return true;
	}

	protected void delete(@NotNull NodeSelection selModel)
	{
		List nodes = selModel.getSelectedNodes();
		String confirmMessage = buildConfirmMessage(nodes);
		String details = buildDetailsMessage(nodes);
		new TimedConfirmDialog("Delete", confirmMessage, details, "Delete", false, null, this.context)
				.runIfConfirmed(new DeleteProjectTask(this, nodes));
	}

	void deleteNodes(List nodes)
	{
		ProjectTreeView path = this.dialog.getPath();
		ProjectFolder root = path.getRootGroup();
		// Node to select once the deletion is done
		ProjectNode selection = null;
		// A replacement selection is picked only when one node is deleted: the next sibling of a
		// project, or the first child of a folder.
		if (nodes.size() == 1)
		{
			ObjectNode2 node = (ObjectNode2) nodes.get(0);
			if (((ProjectNode) node.requireValue()).asProject() != null)
			{
				TreeNode2 parent = node.getParent();
				int index = parent.indexOfChild(node);
				AssertionFailure.assertTrue(index >= 0);
				// Example: with three children and the project at index 1, the child at index 2 is
				// selected; deleting the last child leaves the selection null.
				if (index < parent.getChildCount() - 1)
				{
					TreeNode2 sibling = parent.getChild(index + 1);
					if (sibling instanceof ObjectNode2)
					{
						selection = ((ProjectNode) ((ObjectNode2) sibling).getValue());
					}
				}
			}
			else if (((ProjectNode) node.requireValue()).asFolder() != null && node.getChildCount() > 0)
			{
				// The first child is still valid after the delete, because the folder's contents
				// move up into its parent.
				selection = ((ProjectNode) ((ObjectNode2) node.getChild(0)).getValue());
			}
		}
		for (Object node3 : nodes)
		{
			ObjectNode2 treeNode = (ObjectNode2) node3;
			ProjectNode node = (ProjectNode) treeNode.requireValue();
			AssertionFailure.assertTrue(node.asGroup() == null, "can't delete insertion node");
			AbstractNodeContainer parent = root.findParent(node);
			// Nodes that are no longer found under the root are skipped.
			if (parent == null)
			{
				continue;
			}

			ProjectGroup group = parent.asGroup();
			if (group != null)
			{
				group.removeNode((ProjectNode) AssertionFailure.systemNonNull(node.asProject()));
			}
			else
			{
				ProjectFolder folder = (ProjectFolder) AssertionFailure.systemNonNull(parent.asFolder());
				// The index is read before removal so that the children fill the freed slot. For
				// example, a folder at index 1 holding A and B leaves A at 1 and B at 2, in their
				// original order.
				int index = folder.getNodes().indexOf(node);
				folder.removeNode(node);
				ProjectFolder folderNode = node.asFolder();
				if (folderNode == null)
				{
					continue;
				}

				// Contents of a deleted group move up into its parent at the group's position
				for (Object o : folderNode.getNodes())
				{
					ProjectNode child = (ProjectNode) o;
					folder.addNode(child, index);
					index++;
				}
			}
		}
		// Selects the neighbour chosen above, or null when none was picked.
		this.dialog.getPath().selectNode(selection);
	}

	private String buildConfirmMessage(List nodes)
	{
		// Counts projects and folders and keeps the first project's name. For example, one project
		// x and two folders give "Are you sure to delete project 'x' and the 2 project groups?".
		int projectCount = 0;
		String firstProjectName = null;
		int groupCount = 0;
		for (Object node1 : nodes)
		{
			ObjectNode2 treeNode = (ObjectNode2) node1;
			ProjectNode node = (ProjectNode) treeNode.requireValue();
			ProjectEntry entry = node.asProject();
			if (entry != null)
			{
				projectCount++;
				if (firstProjectName == null)
				{
					firstProjectName = entry.getName();
				}
			}
			else if (node.asFolder() != null)
			{
				groupCount++;
			}
			else
			{
				// isApplicable refuses the same kinds of node, so this branch marks an internal
				// error.
				throw new BugException("unexpected node " + Debug.toDebugString(node));
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Are you sure to delete ");
		if (projectCount > 0)
		{
			if (projectCount == 1)
			{
				sb.append("project '").append(firstProjectName).append("'");
			}
			else
			{
				sb.append("the ").append(projectCount).append(" projects");
			}
			if (groupCount > 0)
			{
				sb.append(" and ");
			}
		}
		if (groupCount > 0)
		{
			if (groupCount == 1)
			{
				sb.append("the project group");
			}
			else
			{
				sb.append("the ").append(groupCount).append(" project groups");
			}
		}
		sb.append("?");
		return sb.toString();
	}

	private String buildDetailsMessage(List nodes)
	{
		// The detail text names only the kinds of node that were selected, with a space between
		// the two sentences when both appear.
		boolean hasProjects = false;
		boolean hasGroups = false;
		for (Object node1 : nodes)
		{
			ObjectNode2 treeNode = (ObjectNode2) node1;
			ProjectNode node = (ProjectNode) treeNode.requireValue();
			if (node.asProject() != null)
			{
				hasProjects = true;
			}
			else if (node.asFolder() != null)
			{
				hasGroups = true;
			}
			else
			{
				throw new BugException("unexpected node " + Debug.toDebugString(node));
			}
		}
		StringBuilder sb = new StringBuilder();
		if (hasProjects)
		{
			sb.append("Deleting a project does not delete any file belonging to the project.");
		}
		if (hasProjects && hasGroups)
		{
			sb.append(" ");
		}
		if (hasGroups)
		{
			sb.append("Deleting a project group moves contained projects one level up.");
		}
		return sb.toString();
	}

	@Override
	protected void perform(@NotNull Object arg)
	{
		delete((NodeSelection) arg);
	}

	@Override
	protected boolean isEnabled(@NotNull Object arg)
	{
		return isApplicable((NodeSelection) arg);
	}
}
