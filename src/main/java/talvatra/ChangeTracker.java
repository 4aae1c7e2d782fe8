/*
 * Reports whether the selection's file set differs from the one seen on the previous call, and
 * remembers the new one. A null selection always counts as a change.
 */
package talvatra;

import java.util.Objects;

public class ChangeTracker
{
    private FileSet lastAuthor;

	public boolean hasChanged(SourceProvider source)
	{
		final ProjectState selection = source.getSelection();

		if (selection == null || !Objects.equals(selection.getFileSet(), lastAuthor))
		{
			lastAuthor = selection != null ? selection.getFileSet() : null;
			return true;
		}

		return false;
	}
}
