package talvatra;

/**
 * Looks up, loads, adds and removes tree entries by repository path.
 */
public interface WorkingCopyModel
{
    TreeEntry findNode(RepositoryPath path, boolean load);

    TreeEntry loadNode(RepositoryPath path, boolean force);

    NodeContext findInfo(RepositoryPath path);

    void addNode(TreeEntry path);

    void removeNode(TreeEntry state);
}
