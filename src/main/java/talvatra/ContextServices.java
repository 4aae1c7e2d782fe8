/*
 * Extends merge settings ownership with access to a repository, its tree services and a workspace.
 */
package talvatra;

public interface ContextServices extends MergeSettingsOwner {
	ConflictSolverServices getRepositoryTree();

	Repository getRepository();

	Workspace getWindowFactory();
}
