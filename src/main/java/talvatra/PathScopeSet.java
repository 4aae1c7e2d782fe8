/*
 * Merges scopes into one set keyed by path, so each path has a single depth and scopes an ancestor
 * already reaches are dropped. Every entry point funnels into add, which does the merging.
 * normalize removes scopes that later additions came to cover, and getScopes rebuilds PathScope
 * objects from the map on each call. The TreeMap's hierarchical comparator keeps ancestors ahead
 * of descendants, and lookups go by that comparator rather than by equals.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A set of scopes with at most one scope per path: adding a path again keeps the deeper of the
 * two depths, and a scope that another one already covers is left out. The scopes are listed with
 * ancestors before their descendants.
 */
public final class PathScopeSet {

    /**
     * Path to depth, in hierarchical path order.
     */
    private final Map depths = new TreeMap(RepositoryPathComparator.HIERARCHICAL);

    public PathScopeSet() {
    }

    @NotNull
    public static PathScopeSet of(@NotNull Collection scopes) {
        PathScopeSet result = new PathScopeSet();
        result.addAll(scopes);
        return result;
    }

    @NotNull
    public static PathScopeSet of(@NotNull PathScope scope) {
        PathScopeSet result = new PathScopeSet();
        result.add(scope);
        return result;
    }

    @NotNull
    public static PathScopeSet of(@NotNull RepositoryPath path, @NotNull Depth3 depth) {
        PathScopeSet result = new PathScopeSet();
        result.add(path, depth);
        return result;
    }

    public void add(@NotNull RepositoryPath path, @NotNull Depth3 depth) {
        // A scope that an ancestor's scope already covers is not added.
        for (RepositoryPath ancestor = path.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            // Each ancestor present in the set is checked, from the nearest one upward. For
            // example, /a at INFINITY makes an add of /a/b/c return early.
            if (depths.containsKey(ancestor) && covers(new PathScope(ancestor, getDepth(ancestor)), path, depth)) {
                return;
            }
        }
        // known is null for a path not yet in the set. Otherwise Depth3.max decides which of the
        // stored and new depths stays.
        Depth3 known = (Depth3) depths.get(path);
        // Scopes below this path that were added earlier are kept here even when the new depth
        // reaches them; normalize is what removes those.
        depths.put(path, Depth3.max(known, depth));
    }

    public void add(@NotNull RepositoryPath path, @NotNull ConflictMode mode) {
        add(path, PathScope.toDepth(mode));
    }

    public void add(@NotNull PathScope scope) {
        add(scope.getPath(), scope.getDepth());
    }

    /**
     * Goes through add, so it merges with a stored depth instead of replacing it.
     */
    public void put(@NotNull RepositoryPath path, @NotNull Depth3 depth) {
        add(path, depth);
    }

    public void addPath(@NotNull RepositoryPath path, @NotNull ConflictMode mode) {
        add(path, mode);
    }

    public void addScope(@NotNull PathScope scope) {
        add(scope);
    }

    public void addAll(@NotNull Collection scopes) {
        for (Iterator i = scopes.iterator(); i.hasNext(); ) {
            add((PathScope) i.next());
        }
    }

    /**
     * Replaces all scopes with the given ones.
     */
    public void setScopes(@NotNull Collection scopes) {
        // Clearing first means the new scopes are merged only with each other, not with the
        // earlier contents.
        depths.clear();
        addAll(scopes);
    }

    /**
     * Whether a scope starts at exactly this path.
     */
    public boolean contains(@NotNull RepositoryPath path) {
        // Matching uses the set's hierarchical comparator. A path that lies inside some scope but
        // is not the start of one gives false.
        return depths.containsKey(path);
    }

    public boolean containsPath(@NotNull RepositoryPath path) {
        return contains(path);
    }

    /**
     * Whether any scope reaches the path, a file child being reached from FILES depth on.
     */
    public boolean contains(@NotNull RepositoryPath path, boolean isFile) {
        // Walks every scope, so the cost grows with the size of the set. An empty set reaches
        // nothing.
        for (PathScope scope : getScopes()) {
            if (PathScope.covers(scope, path, isFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether no scope reaches the path yet.
     */
    public boolean isNewScope(@NotNull RepositoryPath path, boolean isFile) {
        return !contains(path, isFile);
    }

    /**
     * The depth of the scope that starts at exactly this path, or null.
     */
    @Nullable
    public Depth3 getDepth(@NotNull RepositoryPath path) {
        return (Depth3) depths.get(path);
    }

    public boolean isEmpty() {
        return depths.isEmpty();
    }

    /**
     * Drops every scope that another scope already covers entirely, such as a path below an
     * INFINITY scope or an EMPTY directory below an IMMEDIATES one.
     */
    public void normalize() {
        // Iterates over a snapshot list, so removing entries from the map inside the loop does not
        // disturb the iteration.
        List scopes = getScopes();
        for (PathScope scope : (List<PathScope>) scopes) {
            for (PathScope other : (List<PathScope>) scopes) {
                // An other scope that was already removed is skipped, so a removed scope never
                // causes further removals.
                if (other == scope || !depths.containsKey(other.getPath()) || other.getPath().equals(scope.getPath())) {
                    continue;
                }
                // Example: /a at INFINITY and /a/b at IMMEDIATES drop /a/b. A FILES scope never
                // drops a child scope, since children are checked as directories.
                if (covers(other, scope.getPath(), scope.getDepth())) {
                    depths.remove(scope.getPath());
                    break;
                }
            }
        }
    }

    /**
     * Whether the scope reaches the path at least as deep as the given depth.
     */
    private static boolean covers(@NotNull PathScope scope, @NotNull RepositoryPath path, @NotNull Depth3 depth) {
        // The path is taken as a directory, so an ancestor at FILES never counts as covering a
        // child scope.
        Depth3 covered = PathScope.depthAt(scope, path, false);
        return covered != null && Depth3.isAtLeast(covered, depth);
    }

    /**
     * The scopes, ancestors first.
     */
    @NotNull
    public List<PathScope> getScopes() {
        // Builds a new list and new PathScope objects on each call, so changing the result does
        // not change the set.
        List<PathScope> result = new ArrayList<PathScope>(depths.size());
        for (Iterator i = depths.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            result.add(new PathScope((RepositoryPath) entry.getKey(), (Depth3) entry.getValue()));
        }
        return result;
    }

    @NotNull
    public List<PathScope> getRanges() {
        return getScopes();
    }

    @NotNull
    public List<PathScope> asList() {
        return getScopes();
    }

    @NotNull
    public List<PathScope> toList() {
        return getScopes();
    }

    /**
     * The scopes as seen from the scan root, for building a scope filter.
     */
    @NotNull
    public List<PathScope> getRootScope() {
        return getScopes();
    }

    @NotNull
    public Set<PathScope> getPaths() {
        // Keeps the ancestor-first order of getScopes.
        return new LinkedHashSet<PathScope>(getScopes());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the path-to-depth maps, so sets built through different sequences of adds
        // are equal once they hold the same entries.
        return obj instanceof PathScopeSet && depths.equals(((PathScopeSet) obj).depths);
    }

    @Override
    public int hashCode() {
        return depths.hashCode();
    }

    @Override
    public String toString() {
        return getScopes().toString();
    }
}
