/*
 * Builds and summarises the set of FileNode2 targets behind a tree selection. The factory collects
 * file nodes from directory nodes and selection groups and drops some root nodes. The constructor
 * precomputes a FlagSummary, whether any target is a directory, and a common ancestor. Most
 * queries combine these. The variants that take allowVersioned go through isAllowed, which,
 * without that flag, rejects any set holding a directory. The single-target variants also need
 * exactly one target.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TargetSet {
    /**
     * Shared empty instance; since its FlagSummary sees no nodes, allMatch and isAllStaged both
     * give true for it.
     */
    public static final TargetSet EMPTY = new TargetSet(Collections.emptySet());
    @NotNull
    private final Set targets;
    private final boolean hasDirectory;
    private final FileNode2 commonParent;

    /**
     * An empty input returns the shared EMPTY; every element must be a FileTreeNode.
     */
    public static TargetSet of(Set sp) {
        if (sp.isEmpty()) {
            return EMPTY;
        }

        // A HashSet, so a file node reached twice, for example directly and through a group, is
        // kept once.
        final Set selections = new HashSet(sp.size());

        for (Object o : sp) {
            final FileTreeNode n = (FileTreeNode) o;
            FileNode2 p;

            // The two instanceof tests are not exclusive, so a node matching both adds its own
            // file node and those of its group; a node matching neither adds nothing.
            if (n instanceof DirectoryNode) {
                p = ((DirectoryNode) n).getFileNode();
                if (p != null) {
                    selections.add(p);
                }
            }

            if (n instanceof SelectionGroup) {
                final SelectionGroup o2 = (SelectionGroup) n;

                for (final Iterator iterator = o2.getSelections().iterator();
                     iterator.hasNext(); ) {
                    // Every member of a group must be a DirectoryNode, or this cast throws.
                    final DirectoryNode t = (DirectoryNode) iterator.next();

                    p = t.getFileNode();
                    if (p != null) {
                        selections.add(p);
                    }
                }
            }
        }

        for (final Iterator iterator = selections.iterator();
             iterator.hasNext(); ) {
            final FileNode2 n = (FileNode2) iterator.next();
            final FileStatus info;
            info = n.getFileStatus();

            // Drops a working-copy root whose file status does not know it as versioned; a node
            // without a file status is kept.
            if (n.getEntry().getNode(false) == null
                    && info != null
                    && !Boolean.TRUE.equals(info.getVersioned())) {
                // Removing through the iterator keeps the loop going; if every node is dropped,
                // the result is a new empty TargetSet rather than EMPTY.
                iterator.remove();
            }
        }

        return new TargetSet(Collections.unmodifiableSet(selections));
    }

    private TargetSet(@NotNull Set targets) {
        if (targets == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        this.targets = targets;
        this.targetFlags = new FlagSummary(targets);
        this.hasDirectory = anyDirectory(targets);
        this.commonParent = NodeUtil.getCommonAncestor((Collection) targets);
    }

    public FileNode2 getSingleTarget() {
        // Null unless there is exactly one target.
        return this.targets.size() == 1
                ? (FileNode2) this.targets.iterator().next() : null;
    }

    public Set getTargets() {
        return this.targets;
    }

    /**
     * True when every target is versioned; an empty set gives true.
     */
    public boolean allMatch() {
        return targetFlags.isAllVersioned();
    }

    public int size() {
        return this.targets.size();
    }

    public boolean allStaged(boolean allowVersioned) {
        if (!isAllowed(allowVersioned)) {
            return false;
        }

        return isAllStaged();
    }

    @NotNull
    private final FlagSummary targetFlags;

    public boolean isAllStaged() {
        return targetFlags.isAllStaged();
    }

    public boolean isSingleTarget(boolean allowVersioned) {
        if (!isAllowed(allowVersioned)) {
            return false;
        }

        return targets.size() == 1;
    }

    /**
     * A target of kind K passes only if no directory is held (unless allowVersioned), there is
     * exactly one target, it is versioned, and its kind is K or absent.
     */
    public boolean isSingleOfKind(ChangeType kind, boolean allowVersioned) {
        if (!isAllowed(allowVersioned)) {
            return false;
        }
        return targets.size() == 1 && targetFlags.allOfKind(kind);
    }

    /**
     * Single target first, then FlagSummary's versioned and FLAGGED_KINDS tests.
     */
    public boolean isSingleAdded(boolean allowVersioned) {
        if (!isSingleTarget(allowVersioned)) {
            return false;
        }
        return targetFlags.isAllAdded();
    }

    public boolean isSingleFlagged(boolean allowVersioned) {
        if (!isSingleTarget(allowVersioned)) {
            return false;
        }
        return targetFlags.isAllFlagged();
    }

    public boolean isSingleDirectory(boolean allowVersioned) {
        if (!isSingleTarget(allowVersioned)) {
            return false;
        }

        return targetFlags.isAllDirs();
    }

    public boolean isSingleFlaggedDirectory(boolean allowVersioned) {
        if (!isSingleTarget(allowVersioned)) {
            return false;
        }

        return targetFlags.isAllFlaggedDirs();
    }

    /**
     * Also limited to a single target, so two targets give false even when both kinds are in the
     * set.
     */
    public boolean allIn(Set ax, boolean allowVersioned) {
        if (!isSingleTarget(allowVersioned)) {
            return false;
        }

        return targetFlags.allIn(ax);
    }

    /**
     * True when the change kind of any target is in the given set.
     */
    public boolean matchesAny(Set kinds) {
        // Reads each target's kind directly, so unlike containsAny the kind of an unversioned
        // target counts too.
        for (Object target : targets) {
            if (kinds.contains(((FileNode2) target).getChangeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the change kind of every target, unversioned ones included, is in the given set;
     * an empty set gives false.
     */
    public boolean allHaveStatus(Set kinds) {
        for (Object target : targets) {
            if (!kinds.contains(((FileNode2) target).getChangeType())) {
                return false;
            }
        }
        return !targets.isEmpty();
    }

    /**
     * True when any target has a change kind in the given set.
     */
    public boolean containsAny(Set kinds) {
        return targetFlags.containsAny(kinds);
    }

    /**
     * True when any target is versioned; without onlyVersioned, when there is any target.
     */
    public boolean anyVersioned(boolean onlyVersioned) {
        // Without onlyVersioned, any target at all is enough.
        if (!onlyVersioned) {
            return !targets.isEmpty();
        }

        for (Iterator iterator = targets.iterator(); iterator.hasNext(); ) {
            if (((FileNode2) iterator.next()).isVersioned()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasDirectory() {
        return hasDirectory;
    }

    /**
     * Like allIn but for any number of targets; all must still be versioned.
     */
    public boolean allInSet(Set set) {
        if (targets.isEmpty()) {
            return false;
        }

        return targetFlags.allIn(set);
    }

    /**
     * Judged by change kinds through FlagSummary, not by node types as hasDirectory is.
     */
    public boolean isAllDirs() {
        if (targets.isEmpty()) {
            return false;
        }

        return targetFlags.isAllDirs();
    }

    /**
     * True when the targets hold both directories and files.
     */
    public boolean isMixed() {
        // A directory and a file give true, two directories give false, and a set without a
        // directory returns false at once.
        if (!hasDirectory) {
            return false;
        }
        for (Iterator iterator = targets.iterator(); iterator.hasNext(); ) {
            if (!((FileNode2) iterator.next()).getNodeType().isDirectory()) {
                return true;
            }
        }
        return false;
    }

    public FileNode2 getCommonParent() {
        return commonParent;
    }

    /**
     * Without allowVersioned a set holding any directory is rejected; with it, every set passes.
     */
    private boolean isAllowed(boolean allowVersioned) {
        if (allowVersioned) {
            return true;
        } else {
            return !hasDirectory;
        }
    }

    private static boolean anyDirectory(Set set) {
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            FileNode2 n = (FileNode2) iterator.next();

            if (n.getNodeType().isDirectory()) {
                return true;
            }
        }

        return false;
    }
}
