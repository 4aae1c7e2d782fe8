/*
 * Forwards each change of the revision chooser to the column's notifyViewChanged, after rejecting
 * a null editor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChangesSinceListener implements EditorValueListener
{
	@NotNull
	final ChangesSinceColumn column;

	ChangesSinceListener(@NotNull ChangesSinceColumn column)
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
		column.notifyViewChanged();
	}
}
