/*
 * Confirmation callback that hands the selected tree nodes back to DeleteProjectAction.deleteNodes
 * once the user agrees.
 */
package talvatra;

import java.util.List;

class DeleteProjectTask extends AbstractRunnable
{
	final List nodes;
	final DeleteProjectAction action;

	DeleteProjectTask(DeleteProjectAction deleteProjectAction, List nodes)
	{
		action = deleteProjectAction;
		this.nodes = nodes;
	}

	@Override
	protected void onAffirm()
	{
		action.deleteNodes(nodes);
	}
}
