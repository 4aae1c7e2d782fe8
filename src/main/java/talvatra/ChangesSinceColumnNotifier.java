/*
 * Changes-since column that reports its changes through the owning BlameView's dispatchColumn,
 * which passes this column to each listener's visitChangesSince.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChangesSinceColumnNotifier extends ChangesSinceColumn
{
	@NotNull
	final BlameView view;

	ChangesSinceColumnNotifier(@NotNull BlameView view, @NotNull RevisionFormatter source, @NotNull String resourceName)
	{
		super(source, resourceName);
		this.view = view;
	}

	@Override
	protected void notifyViewChanged()
	{
		view.dispatchColumn(view.view);
	}
}
