/*
 * Forwards every change of the age editor to the owning column's onAgeChanged, after rejecting a
 * null editor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class AgeColumnListener implements EditorValueListener
{
	@NotNull
	final AgeColumn column;

	AgeColumnListener(@NotNull AgeColumn column)
	{
		this.column = column;
	}

	@Override
	public void editorChanged(@NotNull Editor editor)
	{
		if (editor == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		column.onAgeChanged();
	}
}
