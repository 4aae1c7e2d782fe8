/*
 * Action over an annotate model that moves the selection one revision further down the model's
 * revision list. isDisabled decides whether there is a further revision to move to, acceptsObject
 * passes that answer on to the filter base class, and runLoadObject makes the move. The current
 * selection is read from a RevisionProvider, while the new one is set on the model.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Selects the revision following the currently selected revision. */
public final class PrecedingLineAction extends NegatedFilter
{
	private final AnnotateModel model;
	private final RevisionProvider selection;

	public PrecedingLineAction(@NotNull AnnotateModel model, RevisionProvider selection)
	{
		super(model);
		this.model = model;
		this.selection = selection;
		// Called last, so the state is computed with model and selection already assigned.
		updateState();
	}

	/**
	 * Returns false (enabled) when the base filter allows it, nothing is selected, the selection
	 * is not in the model, or a later revision exists.
	 */
	@Override
	protected boolean isDisabled(@NotNull AnnotateModel model)
	{
		if (!super.isDisabled(model)) {
			return false;
		}

		final RevisionMetadata selectedRevision = selection.getRevision();
		if (selectedRevision == null) {
			return false;
		}

		// Uses the model stored at construction, not the parameter passed in.
		final List<RevisionMetadata> revisions = this.model.getRevisions();
		if (revisions.indexOf(selectedRevision) < 0) {
			return false;
		}
		// Throws on an empty list, but indexOf above already returned false for it.
		final RevisionMetadata lastRevision = revisions.get(revisions.size() - 1);
		// A local last revision counts as "later" than any non-local selection.
		if (lastRevision.isUncommitted()) {
			// Example: an uncommitted last revision with a committed selection gives true; when
			// both are uncommitted it gives false.
			return !selectedRevision.isUncommitted();
		} else if (selectedRevision.isUncommitted()) {
			return false;
		} else {
			// Example: last at index 4, selection at 2 gives true, so the action stays disabled.
			return revisions.indexOf(lastRevision) > revisions.indexOf(selectedRevision);
		}
	}

	protected void selectNext(@NotNull AnnotateModel model)
	{
		// Copies the list so the index lookup and get act on one snapshot.
		final List<RevisionMetadata> revisions = new ArrayList<RevisionMetadata>(model.getRevisions());
		final RevisionMetadata selectedRevision = selection.getRevision();
		if (selectedRevision == null) {
			return;
		}
		int index = revisions.indexOf(selectedRevision);
		// The selection is expected to be in the list; isDisabled returns false when it is not.
		Log2.assertTrue(index >= 0);
		// Selecting the last revision leaves the selection unchanged.
		if (index + 1 >= revisions.size()) {
			return;
		}
		model.setSelected(revisions.get(index + 1));
	}

	@Override
	protected boolean acceptsObject(@NotNull Object o)
	{
		// Accepting an object means the same as isDisabled returning true for it.
		return isDisabled((AnnotateModel)o);
	}

	@Override
	protected void runLoadObject(@NotNull Object o)
	{
		selectNext((AnnotateModel)o);
	}
}
