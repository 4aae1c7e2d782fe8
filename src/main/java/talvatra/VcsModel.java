/*
 * Maintains a directory tree under the DirectoryState's root and answers path lookups against it.
 * resolveEntry works from a path up toward the root recursively, uses the context's
 * DirectoryLookupCache as a shortcut, and stores each directory it resolves in that cache. addFile
 * and addDirectory insert or replace entries under their parents, skip entries the EntryPairFilter
 * reports as matching, and report changed directories to the ChangeEventBatcher. The lookup and
 * update methods assert that the context's lock is held, so callers must take that lock first.
 */
package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;

class VcsModel {
    private static final Logger2 LOG;
    /**
     * Decides when a newly reported entry matches the stored one closely enough to skip the
     * update; addFile uses matchesForward and addDirectory uses matchesBackward.
     */
    private final EntryPairFilter nodeComparator;
    /**
     * Receives the directories whose contents changed, with true from addFile and false from
     * addDirectory.
     */
    private final ChangeEventBatcher nodeIndex;
    /**
     * Provides the lock check, the root node and the lookup cache.
     */
    private final VcsModel2 context;
    private final DirectoryState rootHolder;
    
    /**
     * With relative set, the path is first joined onto the root's path. useCache applies only to
     * the requested path, because the parent recursion passes false. Example: for an uncached
     * a/b/c it resolves a/b, which resolves a, which takes the root from getRootNode; each name is
     * then found below its parent, and a, a/b and a/b/c are cached. A missing parent or name gives
     * null.
     */
    public static Directory resolveEntry(final RepositoryPath repositoryPath, final boolean relative, final boolean useCache, final DirectoryState directoryState, final VcsModel2 vcsModel2) {
        final Directory root = directoryState.getRoot();
        RepositoryPath join;
        if (relative) {
            join = RepositoryPath.join(root.getPath(), repositoryPath);
        }
        else {
            join = repositoryPath;
        }
        final DirectoryLookupCache nodeTracker = vcsModel2.getNodeTracker();
        Object result = null;
        if (useCache) {
            result = nodeTracker.lookup(join);
            if (result != null) {
                return (Directory)result;
            }
        }
        // Not cached: resolve the parent first and look the name up below it.
        if (join.isRoot()) {
            result = vcsModel2.getRootNode();
        }
        else {
            // The parent path is already absolute, so relative is false, and useCache false makes
            // the walk up to the root ignore cached entries.
            final Directory entry = resolveEntry(join.getParent(), false, false, directoryState, vcsModel2);
            if (entry != null) {
                result = entry.findSubdirectory(join.getName());
                if (result != null) {
                    // The found directory's stored path must equal the joined path.
                    Log2.assertTrue(((Directory)result).getPath().equals(join));
                }
            }
        }
        if (result != null) {
            // Each resolved directory, including the root and those found during the recursion, is
            // cached; a null result is not.
            nodeTracker.setCached((Directory)result);
        }
        return (Directory)result;
    }
    
    /**
     * The holder must already have a root; it is checked here rather than at the first lookup.
     */
    public VcsModel(@NotNull final DirectoryState rootHolder, @NotNull final EntryPairFilter nodeComparator, @NotNull final ChangeEventBatcher nodeIndex, @NotNull final VcsModel2 context) {
        if (rootHolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (nodeComparator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (nodeIndex == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        Log2.requireNonNull(rootHolder.getRoot());
        this.context = context;
        this.rootHolder = rootHolder;
        this.nodeComparator = nodeComparator;
        this.nodeIndex = nodeIndex;
    }
    
    public DirectoryState getRootHolder() {
        return this.rootHolder;
    }
    
    public Directory getRoot() {
        return this.rootHolder.getRoot();
    }
    
    public RepositoryPath getRootPath() {
        return this.rootHolder.getRoot().getPath();
    }
    
    /**
     * Treats the path as relative to the root: it resolves the parent directory with the cache,
     * then looks up the last name in it, so for a/b it returns the entry b inside directory a, or
     * null when either is missing.
     */
    public TreeEntry getNodeByPath(final RepositoryPath repositoryPath) {
        this.context.assertLockHeld();
        final RepositoryPath parent = repositoryPath.getParent();
        Log2.requireNonNull(parent);
        final Directory entry = this.findEntry(parent, true, true);
        if (entry == null) {
            return null;
        }
        return entry.findEntry(repositoryPath.getName());
    }
    
    /**
     * Returns the entry object held by the resolved directory itself, not one of its children;
     * null if the directory cannot be resolved.
     */
    public TreeEntry getNodeAt(final RepositoryPath repositoryPath, final boolean relative) {
        final Directory entry = this.findEntry(repositoryPath, relative, true);
        if (entry == null) {
            return null;
        }
        return entry.getEntry();
    }
    
    /**
     * Instance form of resolveEntry, bound to this model's root holder and context, after
     * asserting the lock.
     */
    public Directory findEntry(final RepositoryPath repositoryPath, final boolean relative, final boolean useCache) {
        this.context.assertLockHeld();
        return resolveEntry(repositoryPath, relative, useCache, this.rootHolder, this.context);
    }
    
    /**
     * The path is made relative to the root before lookup, and the parent must already exist, so
     * directories have to be added before their files.
     */
    public void addFile(final TreeEntry entry) {
        this.context.assertLockHeld();
        if (VcsModel.LOG.isDebugEnabled()) {
            VcsModel.LOG.debug("    F '" + entry + "' reported.");
        }
        final RepositoryPath path = entry.getPath();
        final RepositoryPath relativeTo = path.relativeTo(this.rootHolder.getRoot().getPath());
        Log2.requireNonNull(relativeTo);
        final Directory parent = this.findEntry(relativeTo.getParent(), true, true);
        if (parent == null) {
            throw new BugException("Trying to add file " + path + " at part " + entry.getContext() + ", however parent does not exist.");
        }
        final TreeEntry child = parent.findEntry(path.getName());
        // The same object, or one matchesForward accepts, means nothing changed, so no change is
        // reported.
        if (child != null && (child == entry || this.nodeComparator.matchesForward(child, entry))) {
            return;
        }
        if (child != null) {
            // A different entry already stored under that name is swapped in place, and
            // replaceEntry must report success.
            Log2.assertTrue(parent.replaceEntry(child, entry));
        }
        else {
            parent.addEntry(entry);
        }
        // The parent is reported with true whether the file was added or replaced.
        this.nodeIndex.addChange(parent, true);
    }
    
    /**
     * Unlike addFile this also handles the root path: there the parent is the existing root
     * directory's parent, or null when no root directory resolves.
     */
    public void addDirectory(final TreeEntry entry) {
        this.context.assertLockHeld();
        final RepositoryPath path = entry.getPath();
        final RepositoryPath requireRelativeTo = path.requireRelativeTo(this.rootHolder.getRoot().getPath());
        final Directory existing = this.findEntry(requireRelativeTo, true, true);
        Directory parent;
        if (!requireRelativeTo.isRoot()) {
            parent = this.findEntry(requireRelativeTo.getParent(), true, true);
            if (parent == null) {
                // Before failing, logs for each ancestor whether it resolves by absolute and by
                // relative lookup, both without the cache, to show where the chain breaks.
                for (final RepositoryPath repositoryPath : (List<RepositoryPath>) RepositoryPaths.getAncestors(path)) {
                    VcsModel.LOG.info("[abs] " + repositoryPath + " " + ((this.findEntry(repositoryPath, false, false) != null) ? "exists" : "does not exist"));
                }
                for (final RepositoryPath repositoryPath : (List<RepositoryPath>) RepositoryPaths.getAncestors(requireRelativeTo)) {
                    VcsModel.LOG.info("[rel] " + repositoryPath + " " + ((this.findEntry(repositoryPath, true, false) != null) ? "exists" : "does not exist"));
                }
                throw new BugException("Trying to add directory " + path + " at part " + entry.getContext() + ", however parent does not exist.");
            }
        }
        else {
            final Directory directoryNode = existing;
            if (directoryNode != null) {
                parent = directoryNode.getParent();
            }
            else {
                parent = null;
            }
        }
        if (VcsModel.LOG.isDebugEnabled()) {
            VcsModel.LOG.debug("    D '" + entry + "' reported");
        }
        // Compares the existing directory's entry using matchesBackward, where addFile uses
        // matchesForward.
        if (existing != null && (existing.requireEntry() == entry || this.nodeComparator.matchesBackward(existing.requireEntry(), entry))) {
            return;
        }
        final NodeContext context = entry.getContext();
        if (VcsModel.LOG.isDebugEnabled()) {
            VcsModel.LOG.debug("     Creating directory " + entry.getPath() + " (part=" + context + ")");
        }
        // A new Directory is built even when one exists; the old one is swapped out through the
        // root holder rather than added to the parent, so only a newly added directory reports its
        // parent.
        final Directory child = Directory.createChild(parent, context, entry);
        if (existing != null) {
            this.rootHolder.replaceDirectory(existing, child);
        }
        else if (parent != null) {
            parent.addSubdirectory(child);
            this.nodeIndex.addChange(parent, false);
        }
        // The new directory is reported in every case, including a new root that has no parent.
        this.nodeIndex.addChange(child, false);
    }
    
    static {
        LOG = Loggers.getLogger("sc.vcs.model.root");
    }
}
