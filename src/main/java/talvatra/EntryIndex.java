/*
 * Builds, once per log entry, a map from each path that was added with a copy source to that
 * source path. findParent then answers with a plain map lookup.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Copy sources of the paths added in one log entry, looked up by path: a branch or tag copied from
 * another branch is that branch's child.
 */
final class EntryIndex {
    private final Map copySources = new HashMap();

    public EntryIndex(LogEntry logEntry) {
        for (PathEntry entry : (List<PathEntry>) logEntry.getChangedPaths()) {
            String copyFrom = entry.getCopyFromPath();
            if (entry.getAction() == ChangeAction.ADD && copyFrom != null) {
                // Paths that are not ADD actions, or that have no copy-from path, are skipped. If
                // the same path is added twice, the later entry's source wins, because put
                // replaces the earlier one. Lookups depend on RepositoryPath's equals and
                // hashCode.
                this.copySources.put(RepositoryPath.fromString(entry.getPath()), RepositoryPath.fromString(copyFrom));
            }
        }
    }

    /**
     * The path the given path was copied from in this entry, or null if it was not copied here.
     */
    @Nullable
    public RepositoryPath findParent(RepositoryPath path) {
        return (RepositoryPath) this.copySources.get(path);
    }
}
