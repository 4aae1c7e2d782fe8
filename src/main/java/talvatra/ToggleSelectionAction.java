/*
 * Checkable action that flips a private flag and reselects the log table's current entry under
 * that entry's resolved path, falling back to the log's root URL when no path is known.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ToggleSelectionAction extends ActionBase<LogSelection>
{
	private final LogWindow owner;
	private boolean selected;

	public static ToggleSelectionAction create( LogWindow logView, boolean showAction, @NotNull LogSelection selection )
	{
		// No action is created when showAction is false.
		return !showAction ? null : new ToggleSelectionAction( logView, selection );
	}

	private ToggleSelectionAction( LogWindow logView, LogSelection selection )
	{
		super( selection );
		this.owner = logView;
		setCheckable(true);
		this.setChecked( this.selected );
		this.updateState();
	}

	@Override
	protected boolean isApplicable( @NotNull LogSelection selection )
	{
		return !selection.isEnabled();
	}

	@Override
	protected void execute( @NotNull LogSelection selection )
	{
		// The flag flips before the entry check, so it changes even when no entry is selected.
		this.selected = !this.selected;
		LogTable eventSource = this.owner.getLogTable();
		LogItem entry = (LogItem)eventSource.getSelectedEntry();
		if ( entry == null )
		{
			return;
		}

		RepoUrl url = this.owner.pathOf( entry );
		if ( url == null )
		{
			// Used when pathOf has no path for the entry.
			url = this.owner.getLogContext().getRootUrl();
		}

		eventSource.setSelection( entry, url );
	}

	public boolean isSelected()
	{
		return this.selected;
	}
}
