/*
 * When the column chooser changes, shows the chosen column's control in the card panel, then tells
 * the view's listeners which column is now active, so the visible card and the notified column
 * stay in step.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class HighlightChangeListener implements EditorValueListener
{
	@NotNull
	final GroupField columns;
	@NotNull
	final CardPanel table;
	@NotNull
	final BlameView view;

	HighlightChangeListener(@NotNull BlameView view, @NotNull GroupField columns, @NotNull CardPanel table)
	{
		this.view = view;
		this.columns = columns;
		this.table = table;
	}

	@Override
	public void editorChanged(@NotNull Editor editor)
	{
		if (editor == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		BlameColumn source = (BlameColumn)columns.getSelectedItem();
		table.showCard(source.getControl());
		view.dispatchColumn(source);
	}
}
