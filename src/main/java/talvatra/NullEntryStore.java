package talvatra;

/**
 * Empty working copy store instance. This object is used for in-memory processing where the created target data is not
 * of any interest.
 */
final class NullEntryStore implements WorkingCopyModel {
    @Override
    public StatusEntry2 findNode(RepositoryPath name, boolean shell) {
        // Every lookup returns null, so callers always take their code path for a new entry.
        return null;
    }

    public FileNode2 findFile(RepositoryPath name, boolean shell) {
        return null;
    }

    @Override
    public NodeContext findInfo(RepositoryPath name) {
        return null;
    }


    public void addEntry(StatusEntry2 target) {
    }

    public void addFile(FileNode2 files) {
    }

    @Override
    public void addDirectory(TreeEntry node) {
        // All writes are discarded.
        addFile((FileNode2) node);
    }

    @Override
    public void addNode(TreeEntry node) {
        addEntry((StatusEntry2) node);
    }

    @Override
    public TreeEntry loadNode(RepositoryPath name, boolean shell) {
        return findFile(name, shell);
    }
}
