package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A path inside a RepoRoot. Equality needs both path and root, while the hash uses the path alone.
 */
public class LocalRoot {

    public static LocalRoot getTop(LocalRoot p) {
        LocalRoot tmp = p;
        while (tmp.getParent(false) != null) {
            tmp = tmp.getParent(false);
        }
        return tmp;
    }

    /**
     * Null when the roots differ. Otherwise walks up from p1 until its path text equals the common
     * repository path.
     */
    public static LocalRoot commonAncestor(LocalRoot p1, LocalRoot p2) {
        if (!p1.getRoot().equals(p2.getRoot())) {
            return null;
        }
        RepositoryPath repoPath = RepositoryPaths.commonAncestor(p1.getPath(), p2.getPath());
        LocalRoot tmp = p1;
        while (!(tmp == null || tmp.getPath().getPath().equals(repoPath.getPath()))) {
            tmp = tmp.getParent(false);
        }
        return tmp;
    }

    /**
     * Null when the entries do not overlap: when their roots differ or neither path lies within the
     * other. Otherwise the deeper of the two.
     */
    public static LocalRoot findOverlap(LocalRoot p1, LocalRoot p2) {
        if (!p1.getRoot().equals(p2.getRoot())) {
            return null;
        }
        if (p1.getPath().isAncestorOrSelf(p2.getPath())) {
            return p2;
        }
        return p2.getPath().isAncestorOrSelf(p1.getPath()) ? p1 : null;
    }

    /**
     * Topmost entry first, ending with p itself.
     */
    public static List<LocalRoot> getChain(LocalRoot p) {
        List<LocalRoot> list = new ArrayList<>();
        LocalRoot tmp = p;
        while (tmp != null) {
            list.add(tmp);
            tmp = tmp.getParent(false);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Null for an empty collection or as soon as two entries have different roots.
     */
    public static LocalRoot commonAncestorOf(Collection<LocalRoot> files) {
        LocalRoot ware = null;
        for (LocalRoot file : files) {
            if (ware == null) {
                ware = file;
            } else {
                ware = commonAncestor(ware, file);
                if (ware == null) return null;
            }
        }
        return ware;
    }

    /**
     * Null when the roots differ or relativeToPath finds no relation.
     */
    public static RepositoryPath commonPath(LocalRoot p1, LocalRoot p2) {
        if (!p1.root.equals(p2.root)) {
            return null;
        }
        RepositoryPath diff = RepositoryPaths.relativeToPath(p1.path, p2.path);
        if (diff != null) {
            return RepositoryPath.fromString(diff.getPath());
        } else {
            return null;
        }
    }

    public static LocalRoot child(LocalRoot parent, String name) {
        return appendPath(parent, RepositoryPath.fromString(name));
    }

    public static LocalRoot appendPath(LocalRoot parent, RepositoryPath pseudo) {
        RepositoryPath path = RepositoryPath.append(parent.path, pseudo.getPath());
        return new LocalRoot(path, parent.root);
    }

    // The callers use several names for these: a child by name, a path resolved below a base, the
    // same root with another path, the ancestors and the working copy root entry.

    public static LocalRoot childOf(LocalRoot parent, String name) {
        return child(parent, name);
    }

    /**
     * The path below base that the relative path leads to.
     */
    public static LocalRoot resolve(LocalRoot base, RepositoryPath relativePath) {
        return appendPath(base, relativePath);
    }

    public static LocalRoot create(LocalRoot base, RepositoryPath relativePath) {
        return appendPath(base, relativePath);
    }

    /**
     * The entry of the same root at the given repository path.
     */
    public static LocalRoot withRepoPath(LocalRoot entry, RepositoryPath path) {
        return new LocalRoot(path, entry.root);
    }

    /**
     * The ancestors of p, nearest first, without p itself.
     */
    public static List<LocalRoot> ancestorsOf(LocalRoot p) {
        List<LocalRoot> list = new ArrayList<>();
        LocalRoot tmp = p.getParent(false);
        while (tmp != null) {
            list.add(tmp);
            tmp = tmp.getParent(false);
        }
        return list;
    }

    /**
     * The root entry of the working copy p is in, which stands for all its entries.
     */
    public static LocalRoot canonicalOf(LocalRoot p) {
        return getTop(p);
    }

    private final RepositoryPath path;

    private final RepoRoot root;

    public LocalRoot(RepositoryPath path, RepoRoot root) {
        this.path = path;
        this.root = root;
    }

    public int hashCode() {
        return path.hashCode();
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        LocalRoot r = (LocalRoot) o;
        return path.equals(r.path) && root.equals(r.root);
    }

    public String toString() {
        return "[" + root.toString() + "] " + path.toString();
    }

    public RepositoryPath getPath() {
        return path;
    }

    public RepositoryPath getRepoPath() {
        return path;
    }

    /**
     * The repository path as text, for example "/trunk/src".
     */
    public String getPathString() {
        return path.getPath();
    }

    public String getDisplayName() {
        return getDisplayPath();
    }

    public String getDisplayPath() {
        String displayRoot = root.getDisplayName();
        String displayPath = RepositoryPaths.toRelativeString(path);
        // On Windows the display path uses backslashes.
        if (SystemInfo.isWindows()) {
            displayPath = displayPath.replace('/', '\\');
        }
        if (displayRoot != null) {
            return "[" + displayRoot + "] " + displayPath;
        }
        // The root itself is named by its directory.
        return displayPath.isEmpty() ? root.getPath() : displayPath;
    }

    /**
     * At the root path this throws BugException when required is true, else it returns null.
     */
    public LocalRoot getParent(boolean required) {
        if (path.equals(RepositoryPath.root)) {
            if (required) throw new BugException();
            return null;
        }
        return new LocalRoot(path.getParent(), root);
    }

    public LocalRoot getNode(boolean required) {
        return getParent(required);
    }

    @NotNull
    public LocalRoot getParentDir() {
        return requireParent();
    }

    @NotNull
    public LocalRoot requireParent() {
        if (path.equals(RepositoryPath.root)) {
            throw new BugException();
        }
        return new LocalRoot(path.getParent(), root);
    }

    @NotNull
    public File toFile() {
        return root.toFile(path);
    }

    @NotNull
    public File getFile() {
        return toFile();
    }

    @NotNull
    public File getDirectory() {
        return toFile();
    }

    /**
     * The file of this path in its root; entries with equal root paths stand for the same file.
     */
    @NotNull
    public File getRootPath() {
        return toFile();
    }

    /**
     * With self true, an equal path also counts as an ancestor. A different root is never an
     * ancestor.
     */
    public boolean isAncestorOf(LocalRoot root, boolean self) {
        if (!this.root.equals(root.root)) {
            return false;
        }
        return RepositoryPath.fromString(this.path.getPath()).isAncestorOf(root.path)
                || (self && path.getPath().equals(root.path.getPath()));
    }

    public String getRelativePath() {
        return path.getPath().substring(1);
    }

    public String getName() {
        return path.getName();
    }

    RepoRoot getRoot() {
        return root;
    }

    /**
     * Whether the path lies in a working copy root; a path under the empty root is a plain file
     * location.
     */
    public boolean hasWorkingCopyPath() {
        return !root.getPath().isEmpty();
    }

    public boolean isRoot() {
        return RepositoryPath.root.equals(path);
    }
}
