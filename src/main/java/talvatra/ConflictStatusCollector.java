/*
 * Gathers status callbacks from a scan for ConflictResolver. Remote statuses are grouped into
 * ConflictCollectors keyed by each path's getNode(true). Conflicted remote items and conflicted
 * local items are also listed as paths for the client to resolve.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;

final class ConflictStatusCollector extends NullStatusListener {
    private final NodeFactory context;
    private final Map groups;
    private final List addedPaths;

    public ConflictStatusCollector(NodeFactory ctx) {
        this.context = ctx;
        this.groups = new HashMap();
        this.addedPaths = new ArrayList();
    }

    // files are grouped by their folder so that conflict companions can be found later
    @SneakyThrows
    @Override
    public void visitRemote(RemoteStatus status) {
        LocalRoot path = this.context.createTarget(status.getTargetFile(), NodeType.FILE).getLocalRoot();
        LocalRoot folder = path.getNode(true);
        // Collectors are created lazily, one per key, and every remote status is added, conflicted
        // or not.
        ConflictCollector collector = (ConflictCollector) this.groups.get(folder);
        if (collector == null) {
            collector = new ConflictCollector();
            this.groups.put(folder, collector);
        }
        collector.add(path, status);
        if (status.isConflicted()) {
            this.addedPaths.add(path);
        }
    }

    @SneakyThrows
    @Override
    public void visitLocal(LocalStatus status) {
        if (status.hasConflict()) {
            // Local conflicts become DIR targets and are not grouped.
            LocalRoot path = this.context.createTarget(status.getTargetFile(), NodeType.DIR).getLocalRoot();
            this.addedPaths.add(path);
        }
    }

    /**
     * Returns read-only views, not copies; the list may hold the same path twice.
     */
    public List getAddedPaths() {
        return Collections.unmodifiableList(this.addedPaths);
    }

    public Map getGroups() {
        return Collections.unmodifiableMap(this.groups);
    }
}
