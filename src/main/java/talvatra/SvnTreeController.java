/*
 * Selection model for a repository tree; at construction it creates a focus state tracker bound to
 * itself and the given repository model.
 */
package talvatra;

public final class SvnTreeController extends AbstractSelectionModel {
	private final FocusStateTracker focusTracker;

	public SvnTreeController(RepositoryModel repositoryModel) {
		this.focusTracker = new FocusStateTracker(this, repositoryModel, false);
	}
}
