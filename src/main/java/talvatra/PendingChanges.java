/*
 * Collects path scopes into buckets keyed by repository path, where each scope's path must lie at
 * or below the path of its bucket. onChange and addChanges fill the map, firstPath picks the key
 * that sorts first under RepositoryPathComparator.FLAT, and takeChanges reads a bucket and can
 * drop it, so a caller can drain the map one path at a time.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PendingChanges implements PathHandler {
    private final Map entries;
    
    @Override
    public String toString() {
        return entries.toString();
    }
    
    PendingChanges() {
        this.entries = new HashMap<>();
    }
    
    @Override
    public void onChange(RepositoryPath path, PathScope scope) {
        Log2.assertTrue(path.isAncestorOrSelf(scope.getPath()));
        this.addChanges(path, Collections.singleton(scope));
    }
    
    /**
     * Sorts a fresh copy of the keys on each call; returns null when nothing is pending.
     */
    public RepositoryPath firstPath() {
        final List list = new ArrayList(this.entries.keySet());
        if (list.isEmpty()) {
            return null;
        }
        Collections.sort(list, RepositoryPathComparator.FLAT);
        return (RepositoryPath) list.get(0);
    }
    
    /**
     * An unknown path yields an empty list; with remove false the bucket stays in place for a
     * later call.
     */
    public List takeChanges(final RepositoryPath repositoryPath, final boolean remove) {
        final PathScopeSet set = (PathScopeSet) this.entries.get(repositoryPath);
        if (set == null) {
            return Collections.emptyList();
        }
        final List list = set.toList();
        if (remove) {
            this.entries.remove(repositoryPath);
        }
        return list;
    }
    
    public void addChanges(final RepositoryPath repositoryPath, final Collection collection) {
        for (final PathScope pathScope : (Collection<PathScope>) collection) {
            // Checked per scope, so scopes ahead of a failing one are already stored when
            // BugException is thrown.
            if (!repositoryPath.isAncestorOrSelf(pathScope.getPath())) {
                throw new BugException(repositoryPath + " " + pathScope);
            }
            PathScopeSet set = (PathScopeSet) this.entries.get(repositoryPath);
            if (set == null) {
                set = new PathScopeSet();
                this.entries.put(repositoryPath, set);
            }
            set.add(pathScope);
        }
    }
}
