package talvatra;

/**
 * Listener for contexts that show no annotations: a finished annotation graph is dropped.
 */
final class NullAnnotationListener implements AnnotationListener {

	@Override
	public void onBlameReady(RepositoryTarget revision, AnnotationGraph graph, DialogDisplayer displayer, LogOperationContext context) {
		// nothing shows annotations in this context
	}
}
