/*
 * Action that exists only when the project's action capabilities are enabled, so tryCreate returns
 * null otherwise. create adds the title and description to whatever tryCreate built. applyDefaults
 * hides the project's transaction view.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OptionalPanel extends Action2
{
	private final ProjectFrame project;

	/**
	 * Returns null when the licence does not grant the transactions; callers must check.
	 */
	public static Action2 create (final ProjectFrame project)
	{
		final Action2 action = tryCreate(project);

		if (action == null)
			return null;

		action.setTitle( TransactionWindowLabels.getShowActionTitle() );
		action.setDescription( TransactionWindowLabels.getShowActionDescription() );

		return action;
	}

	public static OptionalPanel tryCreate (final ProjectFrame project)
	{
		if (!project.getActionContext().getCapabilities().isEnabled())
			return null;

		return new OptionalPanel(project);
	}

	private OptionalPanel (@NotNull final ProjectFrame project)
	{
		this.project = project;
	}

	protected void applyDefaults ()
	{
		project.getTransactionView().setVisible(false);
	}

}
