/*
 * Action that opens the columns page for the file table, enabled only when a project is selected.
 * canExecute and execute cast their parameter to ActionState and delegate to canShowDetails and
 * showDetails. The page is built from the table's current column order, the appearance defaults
 * from the project options, and the parent context's settings.
 */
package talvatra;

import com.miratra.app.gui.ColumnDefaults;
import org.jetbrains.annotations.NotNull;

public final class ShowDetailsAction extends StateAction
{
	private final ProjectDefaults options;
	private final FileTableController context;
	private final ActionContext parent;
	private final ProjectSource details;

	public ShowDetailsAction(final ActionState definition, final FileTableController context, final ProjectDefaults options, final ActionContext parent, final ProjectSource details)
	{
		super(definition);
		if (definition == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (options == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.context = context;
		this.options = options;
		this.parent = parent;
		this.details = details;
		// Runs after every field is assigned, so any enablement check made here already sees
		// details.
		refreshEnabled();
	}

	@Override
	protected boolean canShowDetails(final ActionState state)
	{
		if (state == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The superclass condition must hold first, and then a selected project is required as
		// well.
		if (!super.canShowDetails(state))
		{
			return false;
		}

		return details.getSelectedProject() != null;
	}

	protected void showDetails(final ActionState state)
	{
		if (state == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The selection is checked again because it may have cleared since enablement was
		// computed; in that case nothing happens.
		if (details.getSelectedProject() == null)
		{
			return;
		}

		final ColumnOrderModel model = context.getTable().getColumnOrder();
		final ColumnDefaults appearance = options.getSettings().getUiSettings().getAppearance();
		// The page edits the model obtained from the table's column order;
		// DialogOptionHandler.DUMMY is passed as the handler.
		new ColumnsPage(model, FilesViewTexts.getSlowColumnsNote(), appearance, parent.getSettings()).show(DialogOptionHandler.DUMMY);
	}

	@Override
	protected void execute(@NotNull final Object parameter)
	{
		if (parameter == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		showDetails((ActionState) parameter);
	}

	@Override
	protected boolean canExecute(@NotNull final Object parameter)
	{
		if (parameter == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return canShowDetails((ActionState) parameter);
	}
}
