/*
 * Action that starts the open-working-copy wizard. Each execution builds a fresh
 * OpenWorkingCopyWizard and shows it with an OpenWorkingCopyCompletion, which reaches the opener
 * field through this action to open the result.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenWorkingCopyAction extends BaseActionHandler
{
	private final ComponentFactory settings;
	private final DialogDisplayer context;
	final ProjectActions opener;

	public OpenWorkingCopyAction(@NotNull ProjectActions opener, @NotNull ActionState state, @NotNull ComponentFactory settings,
			@NotNull DialogDisplayer context)
	{
		super(state);
		this.opener = opener;
		this.settings = settings;
		this.context = context;

		updateState();
	}

	protected void open(@NotNull ActionState actionState)
	{
		OpenWorkingCopyWizard selectionDialog = new OpenWorkingCopyWizard(opener, settings, context);
		selectionDialog.show(new OpenWorkingCopyCompletion(this, selectionDialog));
	}

	@Override
	protected void execute(@NotNull Object o)
	{
		open((ActionState) o);
	}
}
