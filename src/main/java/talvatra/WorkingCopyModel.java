package talvatra;

/**
 * Looks up, loads and adds tree entries by repository path.
 */
public interface WorkingCopyModel
{
    TreeEntry findNode(RepositoryPath path, boolean load);

    TreeEntry loadNode(RepositoryPath path, boolean force);

    NodeContext findInfo(RepositoryPath path);

    void addNode(TreeEntry path);

    void addDirectory(TreeEntry state);
}
