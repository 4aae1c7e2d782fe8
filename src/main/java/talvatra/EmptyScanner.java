/*
 * A Scanner whose methods do nothing or return fixed answers. scan returns null, every location is
 * usable, and nothing is ignored, external or switched. resolve hands back the given result
 * unchanged, and setVerbose, invalidate and reset have no effect.
 */
package talvatra;

import java.io.File;
import java.util.Set;

/**
 * The scanner for a base without a repository access: it finds nothing to scan, so the model
 * keeps what it has.
 */
final class EmptyScanner implements Scanner {

    @Override
    public void setVerbose(boolean value) {
    }

    /**
     * Nothing is scanned, so there is nothing to merge.
     */
    @Override
    public PathScopeSet scan(PathScopeSet pendingScopes, TreeEntry rootState, WorkingCopyModel model,
                             DirectoryVisitor callback, ChangeEventBatcher consumer, PathHandler handler,
                             PathScanListener listener, NodeContext part, boolean recurse, boolean isRefreshing) {
        // Callers receive null rather than an empty scope set.
        return null;
    }

    @Override
    public boolean isUsable(File part, RepositoryPath rootPath, NodeContext statuses) {
        // Always true, so this scanner is never rejected for a location.
        return true;
    }

    @Override
    public EntryChangeBase resolve(EntryResult where) {
        // EntryResult extends EntryChangeBase, so the input is returned as is, with no conversion.
        return where;
    }

    @Override
    public boolean isIgnored(TreeEntry state) {
        return false;
    }

    /**
     * No root is scannable without a repository access.
     */
    @Override
    public boolean isExternal(TreeEntry state) {
        return false;
    }

    @Override
    public boolean isSwitched(TreeEntry state) {
        return false;
    }

    @Override
    public void invalidate(TreeEntry dirEntry, Set dirPaths) {
    }

    @Override
    public void reset() {
    }
}
