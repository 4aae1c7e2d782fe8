/*
 * Keeps the preview panel's toggle target in the opposite state to the watched component: each run
 * enables the target exactly when the component is disabled.
 */
package talvatra;

class ChangesToggleCommand implements ChangeListener10
{
	final SwitchableComponent action;
	final ChangesPreviewPanel view;

	ChangesToggleCommand(final ChangesPreviewPanel view, final SwitchableComponent action)
	{
		this.view = view;
		this.action = action;
	}

	@Override
	public void run()
	{
		view.getToggleTarget().setEnabled(!action.isEnabled());
	}
}
