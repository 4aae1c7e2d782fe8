/*
 * Chooser listing the view's columns, labeled by each column's getTitle; toLabel requires
 * BlameColumn items, and a null title throws IllegalStateException.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class HighlightColumnChooser extends GroupField
{
	@NotNull
	final BlameView view;

	HighlightColumnChooser(@NotNull BlameView view, @NotNull String title, @NotNull Composite parent)
	{
		super(title, parent);
		this.view = view;
	}

	protected String titleOf(@NotNull BlameColumn item)
	{
		if (item == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The labels shown are the columns' own titles, such as "Age" and "Changes Since".
		String text = item.getTitle();
		if (text == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return text;
		}
	}

	@Override
	protected String toLabel(@NotNull Object item)
	{
		if (item == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		String text = titleOf((BlameColumn)item);
		if (text == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return text;
		}
	}
}
