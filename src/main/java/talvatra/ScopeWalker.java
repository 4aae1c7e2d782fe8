/*
 * Gives a model-updating scanner three operations. collectChildren turns a scope into the model's
 * entries under it, shouldSkip filters entries, and apply writes back a changed directory. All
 * three rely on isForeign, which compares a node's context with the root's context. Nodes from
 * another context are handed to the path handler instead of being handled here.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the scopes of one scan for a scanner that updates nodes already in the model: gives the
 * nodes each scope reaches, and hands nested working copies, which belong to another context,
 * back to the path scheduler.
 */
final class ScopeWalker {
    @NotNull
    private final FileNode2 root;
    @NotNull
    private final WorkingCopyModel model;
    @NotNull
    private final PathHandler pathHandler;
    @NotNull
    private final DirectoryVisitor visitor;

    /**
     * @param root          Node of the scanned root; scopes are relative to its path.
     * @param model         Model the scanner updates.
     * @param pathHandler   Scheduler for scopes that lie in another context.
     * @param scopes        The requested scopes.
     * @param visitor       Gives the model's nodes in a scope.
     */
    ScopeWalker(@NotNull FileNode2 root, @NotNull WorkingCopyModel model, @NotNull PathHandler pathHandler,
                @NotNull PathScopeSet scopes, @NotNull DirectoryVisitor visitor) {
        this.root = root;
        this.model = model;
        this.pathHandler = pathHandler;
        this.visitor = visitor;
    }

    /**
     * Adds the files and directories the scope reaches to the entries, the scope's own directory
     * included. Returns false when there is nothing to update for the scope here: its path is not in
     * the model (then the scope counts as done and goes to the effective scopes), or it lies in a
     * nested working copy (then it is scheduled for that one).
     */
    public boolean collectChildren(@NotNull PathScope scope, @NotNull List entries, @NotNull PathScopeSet effectiveScopes) {
        // Scopes arrive relative to the root, so a scope src under root /trunk becomes /trunk/src
        // before the model and the visitor see it.
        PathScope absolute = PathScope.rebase(scope, root.getPath());
        RepositoryPath path = absolute.getPath();

        // The path counts as missing only when both loadNode and then findNode return null.
        TreeEntry node = model.loadNode(path, false);
        if (node == null) {
            node = model.findNode(path, false);
        }
        if (node == null) {
            effectiveScopes.add(scope);
            return false;
        }
        if (isForeign(node)) {
            // The rebased scope is handed over, not the relative one the caller passed in.
            pathHandler.onChange(path, absolute);
            return false;
        }

        List files = new ArrayList();
        List dirs = new ArrayList();
        visitor.visit(absolute, files, dirs, ScanAction.REPORT);
        // Directories are appended before files, so callers always see all of the scope's
        // directories first.
        entries.addAll(dirs);
        entries.addAll(files);
        return true;
    }

    /**
     * Whether the entry is left to another scan: the root of a nested working copy.
     */
    public boolean shouldSkip(@NotNull AbstractEntry entry) {
        return isForeign(entry);
    }

    /**
     * Stores an updated directory, unless it belongs to a nested working copy, which is scheduled
     * for a full rescan instead.
     */
    public void apply(@NotNull FileNode2 directory) {
        if (isForeign(directory)) {
            RepositoryPath path = directory.getPath();
            // A foreign directory is scheduled at its own path with infinite depth, so its whole
            // subtree is rescanned rather than just this node.
            pathHandler.onChange(path, new PathScope(path, Depth3.INFINITY));
            return;
        }
        // The store's write operation for directory nodes.
        model.addDirectory(directory);
    }

    private boolean isForeign(@NotNull TreeEntry entry) {
        // Only FileNode2 entries can be foreign; an entry of any other type is never foreign,
        // whatever its context.
        return entry instanceof FileNode2 && entry.getContext() != root.getContext();
    }
}
