/*
 * Sits in front of a VcsModel: findNode and loadNode remember the entry they return, and addNode
 * and addDirectory skip writing an entry back into the model when it is that same remembered
 * object. findInfo records each path it builds a context for, and addDirectory asserts that a
 * stored directory's context is the root's or its path is one of those recorded paths.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps a model and records which file and directory paths were stored while it was in use.
 */
class VcsModelTracker implements WorkingCopyModel {
    private final Set directoryPaths;
    private final Set filePaths;
    /**
     * Paths passed to findInfo, consulted by the assertion in addDirectory.
     */
    private final Set knownPaths;
    private final VcsModel model;
    private final VcsNodeFactory factory;
    /**
     * Last results of findNode and loadNode; they are compared by identity and hold one object
     * each.
     */
    private TreeEntry lastFoundNode;
    private TreeEntry lastLoadedNode;
    
    public VcsModelTracker(@NotNull final VcsModel model, final VcsNodeFactory factory) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.directoryPaths = new HashSet();
        this.filePaths = new HashSet();
        this.knownPaths = new HashSet();
        this.model = model;
        this.factory = factory;
    }
    
    /**
     * An absolute path outside the model root makes relativeTo return null, so null comes back and
     * lastFoundNode keeps its old value; otherwise the field is overwritten even with a null
     * result.
     */
    @Override
    public TreeEntry findNode(RepositoryPath path, final boolean relative) {
        if (!relative) {
            path = path.relativeTo(this.model.getRootPath());
            if (path == null) {
                return null;
            }
        }
        return this.lastFoundNode = this.model.getNodeByPath(path);
    }
    
    @Override
    public TreeEntry loadNode(final RepositoryPath repositoryPath, final boolean relative) {
        // Remembered for the same reason as in findNode, so addDirectory can skip the unchanged
        // entry.
        return this.lastLoadedNode = this.model.getNodeAt(repositoryPath, relative);
    }
    
    /**
     * A resolved directory that is itself a root supplies its own context; otherwise a new context
     * is built for the path on top of the model root's context, with info the factory creates from
     * the repository's file for that path.
     */
    @Override
    public NodeContext findInfo(final RepositoryPath path) {
        // The path must lie under the model root.
        Log2.assertTrue(this.model.getRootPath().isAncestorOf(path));
        // Recorded before the lookup, so addDirectory later accepts an entry whose path is this
        // one.
        this.knownPaths.add(path);
        final Directory entry = this.model.findEntry(path, false, false);
        if (entry != null && entry.isRoot()) {
            return entry.getContext();
        }
        final NodeContext context = this.model.getRoot().getContext();
        final VcsModel2 repository = context.getRepository();
        return new NodeContext(path, context, repository, this.factory.createInfo(repository.resolveFile(path), path, repository));
    }
    
    @Override
    public void addNode(final TreeEntry entry) {
        // Skips the model write for the entry findNode just returned from the tree, but still
        // records its path.
        if (entry != this.lastFoundNode) {
            this.model.addFile(entry);
        }
        this.markPath(entry.getPath(), false);
    }
    
    @Override
    public void addDirectory(final TreeEntry entry) {
        // A stored directory must belong to the root context or to a path previously passed to
        // findInfo.
        Log2.assertTrue(entry.getContext() == this.model.getRoot().getContext() || this.knownPaths.contains(entry.getPath()));
        if (entry != this.lastLoadedNode) {
            this.model.addDirectory(entry);
        }
        this.markPath(entry.getPath(), true);
    }
    
    /**
     * Read-only views backed by the live sets, so they reflect paths recorded later.
     */
    public Set getDirectoryPaths() {
        return Collections.unmodifiableSet(this.directoryPaths);
    }
    
    public Set getFilePaths() {
        return Collections.unmodifiableSet(this.filePaths);
    }
    
    /**
     * True records into the directory set, false into the file set.
     */
    private void markPath(final RepositoryPath repositoryPath, final boolean directory) {
        (directory ? this.directoryPaths : this.filePaths).add(repositoryPath);
    }
}
