/*
 * Follows one repository path back through copies while log entries are replayed into it. For each
 * entry that has a matching copied path, the tracked path is rewritten onto that copy's source, so
 * getPath afterwards names the path as it was before the replayed copies.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class RevisionPathTracker implements CachedEntrySink {
    private String path;

    public RevisionPathTracker(String path) {
        this.path = path;
    }

    @Override
    public void accept(CachedLogEntry entry) {
        ArrayList changedPaths = new ArrayList(entry.getChangedPathsView());
        // Sorting and then reversing visits the changed paths in descending comparator order, and
        // that order decides which copy wins when several contain the tracked path.
        Collections.sort(changedPaths, CachedChangedPathComparator.INSTANCE);
        Collections.reverse(changedPaths);
        Iterator iterator = changedPaths.iterator();

        CachedChangedPath changed;
        String containedPath;
        String sourcePath;
        // Moves the tracked path onto the copy source of the first copied path that contains it.
        do {
            if(!iterator.hasNext()) {
                return;
            }

            changed = (CachedChangedPath)iterator.next();
            containedPath = PathUtil.relativePath(changed.getFullPath(), this.path);
            sourcePath = changed.getCopyFromFullPath();
        } while(containedPath == null || sourcePath == null);

        this.path = PathUtil.join(sourcePath, containedPath);
    }

    public String getPath() {
        return this.path;
    }
}
