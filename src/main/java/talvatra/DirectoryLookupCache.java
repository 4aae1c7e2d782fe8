/*
 * Remembers one Directory and returns it only for exactly its path; any other lookup counts as a
 * miss and drops it, so setCached must be called again. With assertions enabled, each hit also
 * checks that the directory still hangs from the root given to setRoot.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DirectoryLookupCache {
    private static final Logger2 log = Loggers.getLogger("sc.vcs.model");

    private DirectoryState root;
    private Directory cached;
    private long hits;
    private long misses;

    public void setRoot(DirectoryState root) {
        this.root = root;
    }

    public void setCached(@NotNull Directory cached) {
        this.cached = cached;
    }

    public Directory lookup(@NotNull RepositoryPath path) {
        // The count check also fires on the very first lookup, when both counters are 0.
        if (log.isDebugEnabled() && ((hits + misses) % 10000 == 0)) {
            log.debug("Cache hits: " + hits + ", fails: " + misses);
        }

        if (cached != null && cached.getPath().equals(path)) {
            if (VcsModel2.ASSERTIONS_ENABLED) {
                touchAncestors(cached);
            }

            hits++;

            return cached;
        }

        misses++;
        cached = null;
        return null;
    }

    public void clear() {
        cached = null;
    }

    private void touchAncestors(Directory dir) {
        Directory parent = dir.getParent();
        if (parent == null) {
            // It was the root.
            Log2.assertTrue(root.getRoot() == dir);
            return;
        }

        touchAncestors(parent);

        Log2.assertTrue(parent.snapshotSubdirectories().contains(dir));
    }
}
