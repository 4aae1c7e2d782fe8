/*
 * Stateless helpers over working-copy entries. collectPaths turns a mixed selection of roots and
 * entries into unique local paths, and getParent finds an entry's directory node through its
 * model; isMissing and getCommonAncestor build on getParent. findNode looks an entry up in one
 * model, and the findNodeByRevision overloads first pick the model whose working copy holds a
 * location. The remaining helpers check file names, format paths for display and filter status
 * maps.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for working-copy entries and nodes: their local paths, parents and common
 * ancestor, and their missing state.
 */
public final class NodeUtil {
    /**
     * Characters a file name must not contain on any of the supported platforms.
     */
    private static final String INVALID_NAME_CHARS = "/\\:*?\"<>|";

    /**
     * The private constructor keeps the class from being instantiated, since all members are
     * static.
     */
    private NodeUtil() {
    }

    /**
     * The local paths of the items, each once, in the order met; local roots are taken as they
     * are, entries give their local root. With withMoveSources, a moved entry adds its move source
     * too, since the two halves of a move only go together. With sorted, the list is ordered by
     * path.
     */
    @NotNull
    public static List<LocalRoot> collectPaths(@NotNull Collection items, boolean withMoveSources, boolean sorted) {
        // The LinkedHashSet drops duplicates but keeps the first-seen order. An entry selected
        // together with its own move source therefore yields that source only once.
        Set<LocalRoot> paths = new LinkedHashSet<LocalRoot>();
        for (Object item : items) {
            if (item instanceof LocalRoot) {
                paths.add((LocalRoot) item);
                continue;
            }
            // Every item that is not a LocalRoot must be an AbstractEntry; anything else fails
            // this cast with ClassCastException.
            AbstractEntry entry = (AbstractEntry) item;
            paths.add(entry.getEntry());
            if (withMoveSources && entry instanceof StatusEntry2) {
                LocalRoot moveSource = ((StatusEntry2) entry).getMoveSource();
                if (moveSource != null) {
                    paths.add(moveSource);
                }
            }
        }
        List<LocalRoot> result = new ArrayList<LocalRoot>(paths);
        if (sorted) {
            Collections.sort(result, new Comparator<LocalRoot>() {
                @Override
                public int compare(LocalRoot a, LocalRoot b) {
                    // Paths are ordered by their string forms with String.compareTo, which
                    // compares character codes. Upper case therefore sorts before lower case, so
                    // "B" comes before "a".
                    return a.toString().compareTo(b.toString());
                }
            });
        }
        return result;
    }

    /**
     * The local paths of file items; collectPaths for a selection that holds only files.
     */
    @NotNull
    public static List<LocalRoot> collectFiles(@NotNull Collection items, boolean withMoveSources, boolean sorted) {
        // This delegates straight to collectPaths and does not check that the items really are
        // files.
        return collectPaths(items, withMoveSources, sorted);
    }

    /**
     * The change target of each entry, in the order of the entries.
     */
    @NotNull
    public static List<ChangeTarget> collectRepositoryPaths(@NotNull Collection entries) {
        List<ChangeTarget> targets = new ArrayList<ChangeTarget>();
        for (Object entry : entries) {
            targets.add(((AbstractEntry) entry).getChangeTarget());
        }
        return targets;
    }

    /**
     * Whether the entry lies in a directory scheduled for removal, which only reverting the
     * directory brings back.
     */
    public static boolean isMissing(@NotNull AbstractEntry entry) {
        FileNode2 parent = getParent(entry);
        // This is true only when the parent node's change type is REMOVED. An entry at a root has
        // no parent node, so it is never missing.
        return parent != null && parent.getChangeType() == ChangeType.REMOVED;
    }

    public static boolean anyMissing(@NotNull Collection entries) {
        // The loop stops at the first missing entry, so later entries are not examined; an empty
        // collection gives false.
        for (Object entry : entries) {
            if (isMissing((AbstractEntry) entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The directory node that holds the entry; null for a null entry and for a root.
     */
    @Nullable
    public static FileNode2 getParent(@Nullable AbstractEntry entry) {
        if (entry == null) {
            return null;
        }
        // A path without a parent is the root of its model, which has no directory node above it.
        if (entry.getPath().getParent() == null) {
            return null;
        }
        return entry.getModel().getParentNode(entry.getPath());
    }

    /**
     * The loaded entry at the path of the model; with a revision, only an entry at that revision.
     * Null when there is none.
     */
    @Nullable
    public static AbstractEntry findNode(@NotNull VcsModel2 model, @NotNull RepositoryPath path, @Nullable Long revision) {
        // The loaded entry is tried first and getFile only as a fallback. A result that is not an
        // AbstractEntry counts as not found.
        TreeEntry found = model.findEntry(path);
        if (found == null) {
            found = model.getFile(path);
        }
        if (!(found instanceof AbstractEntry)) {
            return null;
        }
        AbstractEntry entry = (AbstractEntry) found;
        // A null revision accepts any entry. Otherwise the given Long must equal the entry's
        // revision, so asking for revision 7 when the entry is at 6 gives null.
        if (revision != null && !revision.equals(entry.getRevision())) {
            return null;
        }
        return entry;
    }

    /**
     * findNode in the model of the first tree whose working copy holds the location; null when no
     * tree holds it.
     */
    @Nullable
    public static AbstractEntry findNodeByRevision(@NotNull Collection trees, @NotNull LocalRoot location, @Nullable Long revision) {
        for (Iterator it = trees.iterator(); it.hasNext(); ) {
            TreeNode tree = (TreeNode) it.next();
            // The first tree whose working copy holds the location decides. Its findNode result is
            // returned even when null, and later trees are not searched.
            if (tree.getWorkingCopy().isAncestorOf(location, true)) {
                return findNode(tree.getRoot(), location.getPath(), revision);
            }
        }
        return null;
    }

    /**
     * findNode in the model of the first working copy of the list that holds the location; null
     * when none holds it.
     */
    @Nullable
    public static AbstractEntry findNodeByRevision(@NotNull DriveApplicabilityList drives, @NotNull LocalRoot location, @Nullable Long revision) {
        for (Iterator it = drives.iterator(); it.hasNext(); ) {
            DriveApplicability drive = (DriveApplicability) it.next();
            RepositoryPath path = RepositoryPaths.relativize(drive.getPath(), location.getFile());
            // relativize gives null when the location is outside the drive's path. The first drive
            // giving a path wins, and its result is returned even when findNode finds nothing.
            if (path != null) {
                return findNode(drive.getModel(), path, revision);
            }
        }
        return null;
    }

    /**
     * findNode in the model the given entry belongs to.
     */
    @Nullable
    public static AbstractEntry findNode(@NotNull TreeEntry root, @NotNull RepositoryPath path, @Nullable Long revision) {
        // This reaches the model through the entry's context and repository, then uses the model
        // overload.
        return findNode(root.getContext().getRepository(), path, revision);
    }

    /**
     * The directory node of a status entry, the node the entry is shown in.
     */
    @Nullable
    public static FileNode2 fromEntry(@NotNull StatusEntry2 entry) {
        return getParent(entry);
    }

    /**
     * The given directory nodes without those that lie below another of them, in the given order.
     */
    @NotNull
    public static List getCommonAncestors(@NotNull Collection nodes) {
        // Every node is compared with every other node, which is quadratic in the number of nodes.
        // A node is kept when no other node is its ancestor, so /a, /a/b and /c give /a and /c.
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            FileNode2 node = (FileNode2) it.next();
            boolean nested = false;
            for (Iterator others = nodes.iterator(); others.hasNext() && !nested; ) {
                FileNode2 other = (FileNode2) others.next();
                nested = other != node && other.getEntry().isAncestorOf(node.getEntry(), false);
            }
            if (!nested) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * The deepest directory node that holds all entries, a directory node counting as holding
     * itself; null for no entries or when they share no node.
     */
    @Nullable
    public static FileNode2 getCommonAncestor(@NotNull Collection entries) {
        Iterator it = entries.iterator();
        if (!it.hasNext()) {
            return null;
        }
        AbstractEntry first = (AbstractEntry) it.next();
        // The search starts at the first entry itself when it is a directory node, otherwise at
        // its parent. Any common ancestor must lie on the first entry's chain, so only that chain
        // is walked upward. For /a/b/f1 and /a/c/f2 it starts at /a/b, fails on f2, then /a holds
        // both. Reaching the top without success gives null.
        FileNode2 node = first instanceof FileNode2 ? (FileNode2) first : getParent(first);
        while (node != null && !holdsAll(node, entries)) {
            node = getParent(node);
        }
        return node;
    }

    /**
     * True when the node has local changes.
     */
    public static boolean isLocallyAffected(@NotNull FileNode2 node) {
        // This is the node's own isModified and nothing more.
        return node.isModified();
    }

    /**
     * A valid name is not empty, not "." or "..", and has no path separator or other character
     * that a file system refuses.
     */
    public static boolean isValidFileName(@NotNull String name) {
        // Empty names and the two directory references are rejected before any character is looked
        // at.
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters below a space (codes 0 to 31) are refused, as is any character
            // listed in INVALID_NAME_CHARS, so "a:b" and "a/b" are both invalid.
            if (c < ' ' || INVALID_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The path for display: without the leading slash, with backslashes on Windows.
     */
    @NotNull
    public static String toPathString(@NotNull RepositoryPath path) {
        String text = RepositoryPaths.toRelativeString(path);
        // Separators are swapped only on Windows, so "trunk/src" becomes "trunk\src" there and
        // stays as it is elsewhere.
        return SystemInfo.isWindows() ? text.replace('/', '\\') : text;
    }

    /**
     * The keys whose value is the given status.
     */
    @NotNull
    public static <T> Set filterByStatus(@NotNull Map<?, T> statuses, @NotNull T status) {
        // The result keeps the map's iteration order. Because status.equals is called, a key whose
        // value is null never matches.
        Set keys = new LinkedHashSet();
        for (Map.Entry<?, T> entry : statuses.entrySet()) {
            if (status.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * Each entry's local path must lie under the node's path. An empty collection gives true, but
     * getCommonAncestor returns before reaching that case.
     */
    private static boolean holdsAll(@NotNull FileNode2 node, @NotNull Collection entries) {
        LocalRoot root = node.getEntry();
        for (Object entry : entries) {
            if (!root.isAncestorOf(((AbstractEntry) entry).getEntry(), true)) {
                return false;
            }
        }
        return true;
    }
}
