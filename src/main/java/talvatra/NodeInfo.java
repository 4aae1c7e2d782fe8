/*
 * Has two modes, chosen by constructor. In scope mode every requested scope path is canonicalized
 * up front; depth and inclusion queries canonicalize the queried path as well and compare it with
 * each scope. In merge-source mode there are no scopes and no canonicalizer, and the object only
 * carries a URL, a revision and an allowance. isRange, includes, covers and isPathIncluded all
 * reduce to getDepth being non-null, and getConflictMode returns getDepth itself. In merge-source
 * mode every inclusion query therefore answers false or empty.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is known about the nodes a scan or merge deals with. A scan builds it from the requested
 * scopes, to tell which paths they reach and at which depth, comparing paths in the file system's
 * canonical form. A merge source gives the URL, revision and allowance of its node.
 */
public class NodeInfo implements ScanSettings {

    /**
     * The requested scopes, with canonical paths.
     */
    @NotNull
    private final List scopes;
    /**
     * Null only in merge-source mode, where queried paths are compared as given.
     */
    @Nullable
    private final PathCanonicalizer canonicalizer;

    @Nullable
    private final RepositoryPath url;
    /**
     * -1 in scope mode.
     */
    private final long revision;
    @Nullable
    private final Boolean allowed;

    public NodeInfo(@NotNull Collection scopes, @NotNull PathCanonicalizer canonicalizer) {
        List canonicalScopes = new ArrayList(scopes.size());
        // The raw collection is cast to PathScope elements; an element of another type fails here
        // with ClassCastException.
        for (PathScope scope : (Collection<PathScope>) scopes) {
            // Each scope keeps its depth and only its path is replaced by the canonical form, so
            // later equals and isAncestorOf tests compare like with like.
            canonicalScopes.add(new PathScope(canonicalizer.canonicalize(scope.getPath()), scope.getDepth()));
        }
        // Unmodifiable, so the scope list never changes after construction.
        this.scopes = Collections.unmodifiableList(canonicalScopes);
        this.canonicalizer = canonicalizer;
        this.url = null;
        this.revision = -1L;
        this.allowed = null;
    }

    /**
     * The facts about a merge source node: its URL relative to the source, its revision (negative
     * when unknown) and whether it may be merged (null when undecided).
     */
    public NodeInfo(@Nullable RepositoryPath url, long revision, @Nullable Boolean allowed) {
        this.scopes = Collections.emptyList();
        this.canonicalizer = null;
        this.url = url;
        this.revision = revision;
        this.allowed = allowed;
    }

    @Nullable
    public RepositoryPath getUrl() {
        return url;
    }

    public long getRevision() {
        return revision;
    }

    @Nullable
    public Boolean getAllowed() {
        return allowed;
    }

    @NotNull
    private RepositoryPath canonical(@NotNull RepositoryPath path) {
        // Queried paths pass through the same canonicalizer as the stored scopes, so two spellings
        // that canonicalize alike match the same scope.
        return canonicalizer != null ? canonicalizer.canonicalize(path) : path;
    }

    /**
     * The deepest depth any scope has at the path, or null when no scope reaches it. A file child
     * is reached from FILES depth on, a directory child from IMMEDIATES on.
     */
    @Nullable
    public Depth3 getDepth(@NotNull RepositoryPath path, boolean isFile) {
        RepositoryPath canonicalPath = canonical(path);
        // The result starts as null and is folded with each scope's depth at the path through
        // Depth3.max, so with no scopes the answer stays null.
        Depth3 result = null;
        for (PathScope scope : (List<PathScope>) scopes) {
            result = Depth3.max(result, PathScope.depthAt(scope, canonicalPath, isFile));
        }
        return result;
    }

    public boolean isRange(@NotNull RepositoryPath path, boolean isFile) {
        return getDepth(path, isFile) != null;
    }

    public boolean includes(@NotNull RepositoryPath path, boolean isFile) {
        return isRange(path, isFile);
    }

    public boolean covers(@NotNull RepositoryPath path, boolean isFile) {
        return isRange(path, isFile);
    }

    /**
     * Whether a scope starts at exactly this path.
     */
    public boolean contains(@NotNull RepositoryPath path) {
        // Only exact equality of canonical paths counts; e.g. a scope at /a contains /a but not
        // /a/b.
        RepositoryPath canonicalPath = canonical(path);
        for (PathScope scope : (List<PathScope>) scopes) {
            if (scope.getPath().equals(canonicalPath)) {
                return true;
            }
        }
        return false;
    }

    public boolean includes(@NotNull RepositoryPath path) {
        return contains(path);
    }

    @Override
    public boolean isPathIncluded(@NotNull RepositoryPath path, boolean isFile) {
        return isRange(path, isFile);
    }

    @Override
    @Nullable
    public Depth3 getConflictMode(@NotNull RepositoryPath path, boolean isFile) {
        return getDepth(path, isFile);
    }

    @Override
    @NotNull
    public Collection getScopes(@NotNull RepositoryPath path) {
        // Gives the scopes that start at the path or below it, by calling expandScopes with both
        // flags set.
        return expandScopes(Collections.singleton(path), true, true);
    }

    @Override
    @NotNull
    public Set<PathScope> expandScopes(@NotNull Collection paths, boolean includeSelf, boolean includeBelow) {
        // Insertion order follows the paths, then the scopes; a scope matched by several paths is
        // kept once.
        Set<PathScope> result = new LinkedHashSet<PathScope>();
        for (RepositoryPath path : (Collection<RepositoryPath>) paths) {
            RepositoryPath canonicalPath = canonical(path);
            for (PathScope scope : (List<PathScope>) scopes) {
                // && binds tighter than ||, so a scope is taken when it starts exactly at the path
                // and includeSelf is set, or lies below the path, as isAncestorOf decides, and
                // includeBelow is set.
                if (includeSelf && scope.getPath().equals(canonicalPath)
                        || includeBelow && canonicalPath.isAncestorOf(scope.getPath())) {
                    result.add(scope);
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // In merge-source mode the text is the URL followed by @ and the revision; in scope mode
        // it is the scope list.
        return url != null ? url + "@" + revision : scopes.toString();
    }
}
