/*
 * Action on a selected file node that queues an OpenRevisionFileTask to show that file at the
 * controller's current revision. It is enabled only when the base checks pass and the selection
 * holds a file. onSelected and isApplicableTo cast their argument to ActionSelection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenRevisionHandler extends AbstractSvnAction {
	private final PropertySettingsHost source;

	private final RepositoryController context;

	public OpenRevisionHandler(@NotNull ActionSelection selection, RepositoryController context, @NotNull PropertySettingsHost source) {
		super(selection);

		this.context = context;
		this.source = source;

		// Called after both fields are assigned, so they are already set when initialize runs.
		initialize();
	}

	@Override
	protected boolean isEnabled(@NotNull ActionSelection selection) {
		if (!super.isEnabled(selection)) {
			return false;
		}

		FileNode node = selection.getFile();
		if (node == null) {
			return false;
		}

		return true;
	}

	protected void openRevision(@NotNull ActionSelection selection) {
		// isEnabled already requires a file, so requireNonNull only guards calls made without that
		// check.
		FileNode node = Log2.requireNonNull(selection.getFile());

		RepoUrl nodeSource = node.resolveRepository();
		// May be null; it is passed unchanged to RepositoryTarget.of.
		Long revision = this.context.getRevision();

		ClientContext clientContext = this.context.getTarget();
		DialogDisplayer listener = this.context.getListener();
		RepositoryCacheHolder cache = this.context.createCacheHolder();
		OpenRevisionFileTask viewer = new OpenRevisionFileTask(RepositoryTarget.of(nodeSource, revision),
				clientContext, listener, cache, this.source.getMessages(), this.context.getFieldContext().getSourceCache());


		// The task is put on the controller's request queue instead of running here.
		this.context.getRequestQueue().accept(viewer);
	}

	@Override
	protected void onSelected(@NotNull Object o) {
		openRevision((ActionSelection) o);
	}

	@Override
	protected boolean isApplicableTo(@NotNull Object o) {
		return isEnabled((ActionSelection) o);
	}
}
