package talvatra;

/**
 * Supplies the repository tree, repository and workspace that StatusContext delegates to on every
 * call.
 */
public interface ContextServices extends MergeSettingsOwner {
	ConflictSolverContext2 getRepositoryTree();

	Repository getRepository();

	Workspace getWindowFactory();
}
