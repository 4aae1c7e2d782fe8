/*
 * Supplies SvnVcsModel with fresh file statuses and directory nodes, and acts as its own
 * entry-pair filter, deciding whether an existing entry is kept when a scan reports one. New
 * statuses are tied to the model's root directory; new directory nodes are built from the path and
 * context alone.
 */
package talvatra;

import java.io.File;

/**
 * Creates the directory nodes and file statuses of an {@link SvnVcsModel} before a scan has told
 * their state: a directory starts unchanged, its versioned state unknown.
 */
final class SvnNodeFactory implements VcsNodeFactory, EntryPairFilter {
    private final NodeNameConverter names = new NodeNameConverter();

    @Override
    public EntryPairFilter getTracker() {
        return this;
    }

    @Override
    public Tag createInfo(File file, RepositoryPath path, VcsModel2 repository) {
        // The status's LocalRoot wraps the path and a RepoRoot built on the model's root directory
        // with a null second argument.
        return FileStatus.create(file, path, new LocalRoot(path, new RepoRoot(repository.getRootDir(), null)));
    }

    @Override
    public TreeEntry createNode(File file, RepositoryPath path, RepositoryPath otherPath, NodeContext context, NodeContext otherContext,
                                VcsModel2 repository, TreeEntry entry) {
        DirEntryBuilder builder = new DirEntryBuilder();
        // Only the path and context shape the node; the other path, the other context, the
        // repository and the existing entry are not read.
        builder.setFrom(path, null, context);
        return builder.build();
    }

    @Override
    public String getNodeName(TreeEntry entry) {
        return names.getNodeName(entry);
    }

    @Override
    public String getNodeLabel(TreeEntry entry) {
        return entry.getPath().toString();
    }

    /**
     * A file entry is kept when the scan reports the same state for it.
     */
    @Override
    public boolean matchesForward(TreeEntry existing, TreeEntry reported) {
        // Both sides must be StatusEntry2; a directory node or any other type on either side never
        // matches here.
        return existing instanceof StatusEntry2 && reported instanceof StatusEntry2
                && StatusEntry2.equalEntries((StatusEntry2) existing, (StatusEntry2) reported, true);
    }

    /**
     * A directory node is replaced by the one the scan built, unless it is the same.
     */
    @Override
    public boolean matchesBackward(TreeEntry existing, TreeEntry reported) {
        // Compared by reference, so an equal but distinct node counts as a mismatch.
        return existing == reported;
    }
}
