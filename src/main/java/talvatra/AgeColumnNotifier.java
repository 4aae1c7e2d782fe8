/*
 * Age column that reports its changes to the owning BlameView, which passes this column to each
 * listener's visitAge.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AgeColumnNotifier extends AgeColumn
{
	@NotNull
	final BlameView view;

	AgeColumnNotifier(@NotNull BlameView view, @NotNull String resourceName)
	{
		super(resourceName);
		this.view = view;
	}

	@Override
	protected void onAgeChanged()
	{
		view.dispatchColumn(view.age);
	}
}
