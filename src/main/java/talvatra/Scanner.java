/*
 * Scanning backend that ModelTreeBuilder drives. scan walks the pending scopes, reporting through
 * the given model, visitor and batcher, and returns the scopes to finish or null. resolve computes
 * a directory's new contents, the predicates classify entries, and invalidate receives the
 * affected paths after the tree update.
 */
package talvatra;

import java.io.File;
import java.util.Set;

public interface Scanner
{
    void setVerbose(boolean value);

    PathScopeSet scan(PathScopeSet pendingScopes, TreeEntry rootState, WorkingCopyModel model,
        DirectoryVisitor callback, ChangeEventBatcher consumer, PathHandler handler, PathScanListener listener,
        NodeContext part, boolean recurse, boolean isRefreshing) throws VcsException;

    boolean isUsable(File part, RepositoryPath rootPath, NodeContext statuses);

    EntryChangeBase resolve(EntryResult where);

    boolean isIgnored(TreeEntry state);

    boolean isExternal(TreeEntry state);

    boolean isSwitched(TreeEntry state);

    void invalidate(TreeEntry dirEntry, Set dirPaths) throws VcsException;

    void reset();
}
