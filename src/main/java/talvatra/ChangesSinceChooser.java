/*
 * Chooser whose item labels come from the column's RevisionFormatter; toLabel casts each item to
 * RevisionMetadata and returns the formatted text, throwing if that text is null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ChangesSinceChooser extends GroupField
{
	@NotNull
	final ChangesSinceColumn column;

	ChangesSinceChooser(@NotNull ChangesSinceColumn column, @NotNull String title, @NotNull Composite parent)
	{
		super(title, parent);
		this.column = column;
	}

	protected String titleOf(@NotNull RevisionMetadata item)
	{
		if (item == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// With no formatter on the column, the label is empty instead of failing.
		if (column.source == null)
		{
			String text = "";
			if (text == null)
			{
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			else
			{
				return text;
			}
		}
		// The formatter must not return null for any listed revision, or the label request throws
		// IllegalStateException.
		String text = column.source.format(item);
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
		// Items must be RevisionMetadata instances, or the cast throws ClassCastException.
		String text = titleOf((RevisionMetadata)item);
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
