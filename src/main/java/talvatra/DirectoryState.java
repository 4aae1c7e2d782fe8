/*
 * Tracks the root Directory of a model state, with an optional parent state, and swaps an existing
 * directory for a fresh empty one in place. replaceDirectory exchanges the two in their shared
 * parent's subdirectory list, reparents every child and copies every entry into the new directory,
 * then updates the root reference in this state and each parent state. The old directory keeps its
 * own lists afterwards; only the links around it change.
 */
package talvatra;

import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DirectoryState {
    private static final Logger2 log = Loggers.getLogger("sc.vcs.model");

    private final DirectoryState parent;
    private Directory root;

    public DirectoryState(@NotNull final Directory root,
                         @Nullable final DirectoryState parent)
    {
        this.root = root;
        this.parent = parent;
    }

    public Directory getRoot() {
        return root;
    }

    public void replaceDirectory(@NotNull final Directory oldDirectory,
                                 @NotNull final Directory newDirectory) {
        // Holds the old directory's parent, which the assert below requires the new one to share.
        final Directory newParent = oldDirectory.getParent();

        // Preconditions: the new directory starts empty, shares the old one's parent, and has an
        // entry at the same path; requireEntry means both need entries.
        Log2.assertTrue(newDirectory.getEntries().isEmpty());
        Log2.assertTrue(newDirectory.getSubdirectories().isEmpty());
        Log2.assertTrue(oldDirectory.getParent() == newDirectory.getParent());
        Log2.assertTrue(oldDirectory.requireEntry().getPath().equals(newDirectory.requireEntry().getPath()));

        // A changed context path is only logged as a warning; the replacement still goes ahead.
        if (!Objects.equals(oldDirectory.getContext().getPath(), newDirectory.getContext().getPath())) {
            log.warn("Part of " + oldDirectory.getPath() + " has changed from "
                    + oldDirectory.getContext() + " to " + newDirectory.getContext());
        }

        if (newParent != null) {
            // Both calls must return true, so the old directory has to be a current child and the
            // new one must not already be listed.
            Log2.assertTrue(newParent.removeSubdirectory(oldDirectory));
            Log2.assertTrue(newParent.addSubdirectory(newDirectory));
        }
        else {
            // Without a parent the old directory must be the root, which is swapped only through
            // updateRootReference.
            Log2.assertTrue(RepositoryPath.root.equals(oldDirectory.requireEntry().getPath()));
        }

        for (final Iterator i = oldDirectory.getSubdirectories().iterator(); i.hasNext();) {
            final Directory subdirectory = (Directory) i.next();

            Log2.assertTrue(subdirectory.getParent() == oldDirectory);
            // setParent must precede addSubdirectory, whose assert requires the child's parent to
            // be the receiving directory.
            subdirectory.setParent(newDirectory);
            newDirectory.addSubdirectory(subdirectory);
        }

        for (final Iterator i = oldDirectory.getEntries().iterator(); i.hasNext();) {
            final TreeEntry entry = (TreeEntry) i.next();

            newDirectory.addEntry(entry);
        }

        updateRootReference(oldDirectory, newDirectory);
    }

    private void updateRootReference(final Directory oldDirectory, final Directory newDirectory) {
        // Recursing through the parent chain makes every state whose root was the old directory
        // point at the new one.
        if (root == oldDirectory) {
            root = newDirectory;
        }

        if (parent != null) {
            parent.updateRootReference(oldDirectory, newDirectory);
        }
    }
}
