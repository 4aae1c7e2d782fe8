package talvatra;

/**
 * Gives each tree entry a repository path, a name and its node context.
 */
public interface TreeEntry {
    RepositoryPath getPath();

    String getName();

    NodeContext getContext();
}
