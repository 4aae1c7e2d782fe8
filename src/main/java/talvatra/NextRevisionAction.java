/*
 * Picks as target the revision that follows the selected one in the list it is given.
 */
package talvatra;

import java.util.List;

public final class NextRevisionAction extends RevisionNavigator
{
	public NextRevisionAction(AnnotateModel model)
	{
		super(model);
	}

	@Override
	protected RevisionMetadata findTarget(List revisions, RevisionMetadata selectedRevision)
	{
		// Returns null when the selection is absent (-1) or is already the last revision.
		final int index = revisions.indexOf(selectedRevision);
		if (index != -1 && index < revisions.size() - 1) {
			// E.g. with three revisions and the selection at index 1, the result is the revision
			// at index 2; with the selection at index 2 it is null.
			return (RevisionMetadata) revisions.get(index + 1);
		}
		return null;
	}
}
