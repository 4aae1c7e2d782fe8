/*
 * Checkable action that flips whether the change-list model is filtered and writes that choice
 * into the filter model's report-only-actually-changed setting. It listens to the model, so the
 * check mark follows any change to the model's filtered state.
 */
package talvatra;

import com.miratra.app.gui.ModelListener;
import org.jetbrains.annotations.NotNull;

public final class ModelToggleAction extends ActionBase<LogSelection> implements ModelListener<ChangeListModel>
{
	private final ChangeListModel model;
	private final FilterModel toggle;

	public static ModelToggleAction create( @NotNull LogModel logModel, @NotNull ChangeListModel model, @NotNull FilterModel toggle)
	{
		LogOperationContext context = logModel.getRepositoryContext();
		return !context.getLogFetcher().isExpired() ? null : new ModelToggleAction( model, toggle, logModel );
	}

	private ModelToggleAction( @NotNull ChangeListModel model, @NotNull FilterModel toggle, @NotNull final LogModel logModel )
	{
		super( logModel );
		this.model = model;
		this.toggle = toggle;
		this.setCheckable(true);
		// The model is seeded from the stored setting before the action registers as listener and
		// reads the check state, so the first mark matches the setting.
		model.setFiltered( toggle.getReportOnlyActuallyChangedRevisions() );
		model.setListener( this );
		this.updateState();
		this.refreshChecked();
	}

	@Override
	protected boolean isApplicable( @NotNull LogSelection selection )
	{
		return true;
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		// The new value is taken from the model's current state, not the toggle's. The toggle is
		// written first, and the model's update then drives modelChanged.
		boolean filtered = !this.model.isFiltered();
		this.toggle.setReportOnlyActuallyChangedRevisions( filtered );
		this.model.setFiltered( filtered );
	}

	@Override
	public void modelChanged( ChangeListModel changeListModel )
	{
		this.refreshChecked();
	}

	private void refreshChecked()
	{
		this.setChecked( this.model.isFiltered() );
	}
}
