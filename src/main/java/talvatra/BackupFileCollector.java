/*
 * Collects the files for a backup from status maps that BackupFileScanner gathers. setup turns the
 * keys of both maps into a parent-to-children index, and collect then walks that index from the
 * root. Entries that carry a node status are added as leaves. Entries that carry only a change
 * type are either descended into or, when unversioned or ignored, copied whole through addSubtree.
 * setup must run before collect, because root and the index are null until then.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class BackupFileCollector extends AbstractFileCollector {

    private File root;

    private Map entryStatuses;

    private Map entryStates;

    /**
     * Index from each parent directory to the files listed under it, rebuilt on every call to
     * setup.
     */
    private PathMultimap hierarchy;

    public BackupFileCollector() {
    }

    @Override
    public List collect(boolean includeUnversioned, boolean includeUnversionedDirectories) {
        return collectFiles(root, includeUnversioned, includeUnversionedDirectories, new ArrayList());
    }

    public void setup(File root, Map entryStatuses, Map entryStates) {
        this.root = root;
        this.entryStatuses = entryStatuses;
        this.entryStates = entryStates;

        hierarchy = PathMultimap.create();

        // Status keys are indexed even when getParentFile returns null; such entries sit under the
        // null key, which the walk never asks for.
        for (Iterator iterator = entryStatuses.keySet().iterator(); iterator.hasNext(); ) {
            File path = (File)iterator.next();
            hierarchy.put(path.getParentFile(), path);
        }

        for (Iterator iterator = entryStates.keySet().iterator(); iterator.hasNext(); ) {
            File path = (File)iterator.next();
            File parent = path.getParentFile();
            // A state key with no parent, such as a filesystem root, is left out of the index.
            if (parent != null) {
                hierarchy.put(parent, path);
            }
        }
    }

    /**
     * Depth-first walk that appends into the shared result list and returns that same list. The
     * path itself is always added first, even when it has no children.
     */
    private List collectFiles(File path, boolean includeUnversioned, boolean includeUnversionedDirectories, List result) {
        result.add(path);

        Iterator iterator = hierarchy.getChildren(path).iterator();
        while (iterator.hasNext()) {
            File child = (File)iterator.next();

            NodeStatus2 status = (NodeStatus2)entryStatuses.get(child);
            // A child with a node status is a leaf: it is never descended into. With
            // includeUnversioned false, an IGNORED child such as /w/a.txt is skipped.
            if (status != null) {
                if (includeUnversioned || status != NodeStatus2.IGNORED) {
                    result.add(child);
                }
                continue;
            }

            ChangeType state = (ChangeType)entryStates.get(child);
            // Any child without a status must have a change type, because both maps fed the index.
            Assertions.requireNonNull(state);

            // Unversioned and ignored directories are taken whole, or dropped completely when
            // includeUnversionedDirectories is false.
            if (state == ChangeType.UNVERSIONED || state == ChangeType.IGNORED) {
                if (includeUnversionedDirectories) {
                    addSubtree(child, result);
                }
            } else {
                collectFiles(child, includeUnversioned, includeUnversionedDirectories, result);
            }
        }

        return result;
    }
}
