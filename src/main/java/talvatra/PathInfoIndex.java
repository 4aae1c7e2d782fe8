/*
 * Groups merge info by repository path: each path maps to a RevisionInfoList, created on first
 * add, that keeps that path's entries sorted by revision.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

class PathInfoIndex {
    private final Map entries;

    public PathInfoIndex() {
        this.entries = new HashMap();
    }

    public void add(RevisionedPath entry, MergeInfoHolder info) {
        RepositoryPath path = entry.getPath();

        RevisionInfoList list = (RevisionInfoList) entries.get(path);
        if (list==null) {
            list = new RevisionInfoList();
            entries.put(path, list);
        }

        list.add(entry.getRevision(), info);
    }
}
