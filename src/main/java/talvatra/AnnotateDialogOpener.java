/*
 * On onBlameReady, opens AnnotateDialog with the graph, the target URL's display string, the URL
 * and its path, the host's menus, annotate accelerators and window state, and the context's
 * revision set.
 */
package talvatra;

/**
 * Shows a finished annotation graph in the annotate dialog, with the revision actions, annotate key
 * strokes and window state of the context's host.
 */
final class AnnotateDialogOpener implements AnnotationListener {

	@Override
	public void onBlameReady(RepositoryTarget revision, AnnotationGraph graph, DialogDisplayer displayer, LogOperationContext context) {
		final LogHost host = context.getHost();
		final RepoUrl url = revision.getTarget();
		AnnotateDialog.show(graph, url.toDisplayString(), displayer, context, host.getRepositoryFrame().getMenus(),
				host.getTransactionStore().getAnnotateAccelerators(), host.getWindowSupport().getWindowState(),
				context.getRevisionSet(), url, url.getPath());
	}
}
