/*
 * Creates an EdtRunnable task from a view, repository URL, revision tree and two contexts.
 */
package talvatra;

public interface GraphTaskFactory {
    EdtRunnable createTask(LogTarget view, RepoUrl repoUrl, RevisionNode4 tree, LogOperationContext context, Context dd) throws TalvaTraException;
}
