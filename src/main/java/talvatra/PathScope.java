/*
 * Pairs a repository path with a depth and answers whether, and how deep, that scope reaches
 * another path. depthAt holds the reach rule that covers, relative and collectAffected all build
 * on. A scope made by create also keeps the scopes it was built from, so collectAffected can cut
 * them down to the part at or below a target. That collection is not part of equals or hashCode.
 * Depths convert to and from ConflictMode by list position.
 */
package talvatra;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path together with the depth below it that an operation (scan, refresh, commit) covers:
 * EMPTY is the path itself, FILES adds its files, IMMEDIATES its direct children and INFINITY the
 * whole tree.
 */
public final class PathScope {

    @NotNull
    private final RepositoryPath path;
    @NotNull
    private final Depth3 depth;
    /**
     * Only set on the scope that create() builds: the scopes looked at by collectAffected.
     */
    @Nullable
    private final Collection scopes;

    public PathScope(@NotNull RepositoryPath path, @NotNull Depth3 depth) {
        this(path, depth, null);
    }

    public PathScope(@NotNull RepositoryPath path, @NotNull ConflictMode mode) {
        this(path, toDepth(mode), null);
    }

    private PathScope(@NotNull RepositoryPath path, @NotNull Depth3 depth, @Nullable Collection scopes) {
        this.path = path;
        this.depth = depth;
        this.scopes = scopes;
    }

    /**
     * A scope over the given paths at INFINITY, or at IMMEDIATES when not recursive, whose
     * collectAffected looks up the given scopes. Several paths give the root scope.
     */
    @NotNull
    public static PathScope create(@NotNull Collection scopes, @NotNull Set paths, boolean recursive) {
        // Only a single path becomes the scope's path. An empty set falls back to the root, just
        // like two or more paths.
        RepositoryPath path = paths.size() == 1 ? (RepositoryPath) paths.iterator().next() : RepositoryPath.root;
        return new PathScope(path, recursive ? Depth3.INFINITY : Depth3.IMMEDIATES, scopes);
    }

    /**
     * The parts of the scopes given to create() that reach at or below the given path, as scopes
     * relative to that path.
     */
    @NotNull
    public Set collectAffected(@NotNull RepositoryPath target) {
        Set result = new LinkedHashSet();
        // When this scope does not reach the target as a directory, no stored scope is looked at
        // and the result is empty.
        if (scopes == null || !covers(this, target, false)) {
            return result;
        }
        for (PathScope scope : (Collection<PathScope>) scopes) {
            // Example: target /a with a stored scope /a/c at IMMEDIATES adds /a/c made relative to
            // /a, still at IMMEDIATES.
            if (target.isAncestorOrSelf(scope.path)) {
                // The whole scope lies below the target.
                result.add(new PathScope(scope.path.requireRelativeTo(target), scope.depth));
                continue;
            }
            // Otherwise the stored scope may start above the target. For /a at INFINITY and target
            // /a/b, relative yields INFINITY, which is added as a scope on the root path.
            PathScope relative = relative(scope, target);
            if (relative != null) {
                result.add(new PathScope(RepositoryPath.root, relative.depth));
            }
        }
        return result;
    }

    /**
     * The scope that the given scope gives the path: the scope itself for its own path, INFINITY
     * below an INFINITY scope and EMPTY for a direct child of an IMMEDIATES or FILES scope. Null
     * when the scope does not reach the path.
     */
    @Nullable
    public static PathScope relative(@NotNull PathScope scope, @Nullable RepositoryPath path) {
        // A null path gives null rather than failing.
        if (path == null) {
            return null;
        }
        // The path counts as a file here, so a direct child of a FILES scope gets EMPTY.
        Depth3 depth = depthAt(scope, path, true);
        return depth == null ? null : new PathScope(path, depth);
    }

    /**
     * The scope moved below the given base path.
     */
    @NotNull
    public static PathScope rebase(@NotNull PathScope scope, @NotNull RepositoryPath base) {
        // The depth is kept unchanged; only the path goes through RepositoryPath.join with the
        // base.
        return new PathScope(RepositoryPath.join(base, scope.path), scope.depth);
    }

    /**
     * Whether the scope reaches the path; a file child is reached at FILES depth, a directory
     * child only from IMMEDIATES on.
     */
    public static boolean covers(@NotNull PathScope scope, @NotNull RepositoryPath path, boolean isFile) {
        return depthAt(scope, path, isFile) != null;
    }

    public static boolean isCoveredBy(@NotNull PathScope scope, @NotNull RepositoryPath path, boolean isFile) {
        return covers(scope, path, isFile);
    }

    /**
     * The depth the scope has at the path, or null when it does not reach it.
     */
    @Nullable
    static Depth3 depthAt(@NotNull PathScope scope, @NotNull RepositoryPath path, boolean isFile) {
        // The scope's own path always gets the scope's depth, even when that depth is EMPTY.
        if (scope.path.equals(path)) {
            return scope.depth;
        }
        if (!scope.path.isAncestorOf(path)) {
            return null;
        }
        // INFINITY reaches every descendant, however deep, and passes INFINITY on.
        if (scope.depth == Depth3.INFINITY) {
            return Depth3.INFINITY;
        }
        // Past this point only direct children can be reached. For example, /a at IMMEDIATES gives
        // null for /a/b/c.
        if (!scope.path.equals(path.getParent())) {
            return null;
        }
        // && binds tighter than ||, so FILES reaches only file children while IMMEDIATES reaches
        // every child. Both give the child EMPTY.
        if (scope.depth == Depth3.IMMEDIATES || scope.depth == Depth3.FILES && isFile) {
            return Depth3.EMPTY;
        }
        return null;
    }

    @NotNull
    static Depth3 toDepth(@NotNull ConflictMode mode) {
        // Relies on the ordinal order of ConflictMode matching the order of Depth3.ALL. Reordering
        // either one changes the mapping.
        return (Depth3) Depth3.ALL.get(mode.ordinal());
    }

    @NotNull
    static ConflictMode toMode(@NotNull Depth3 depth) {
        // The inverse of toDepth. A depth missing from Depth3.ALL gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        return ConflictMode.values()[Depth3.ALL.indexOf(depth)];
    }

    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    /**
     * The path the scope starts from.
     */
    @NotNull
    public RepositoryPath getRoot() {
        return path;
    }

    @NotNull
    public Depth3 getDepth() {
        return depth;
    }

    /**
     * The depth, as handed to a status call.
     */
    @NotNull
    public Depth3 getStatus() {
        return depth;
    }

    @NotNull
    public ConflictMode getMode() {
        return toMode(depth);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PathScope)) {
            return false;
        }
        PathScope other = (PathScope) obj;
        // The stored scopes collection is ignored, so two create results over different
        // collections are equal when their path and depth match.
        return path.equals(other.path) && depth == other.depth;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal scopes get equal hash codes.
        return path.hashCode() * 31 + depth.hashCode();
    }

    @Override
    public String toString() {
        return path + " (" + depth + ")";
    }
}
