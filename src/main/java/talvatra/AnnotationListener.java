/*
 * Callback that receives an annotation graph for a repository target, along with a displayer and a
 * context.
 */
package talvatra;

public interface AnnotationListener
{
	void onBlameReady(RepositoryTarget revision, AnnotationGraph graph, DialogDisplayer displayer, LogOperationContext context);
}
