/*
 * Wraps a StatusVisitor and, before forwarding each remote or local status, stores a StatusEntry
 * for it in a caller-supplied map. The map key is the base path joined with the status path. Path
 * and parent-path visits are forwarded unchanged.
 */
package talvatra;

import java.util.Map;
import lombok.SneakyThrows;

class RecordingStatusHandler implements StatusVisitor {

    /**
     * Prefix joined to every status path to form the map keys.
     */
    private final RepositoryPath base;
    private final Map statusByPath;
    private final StatusVisitor delegate;

    public RecordingStatusHandler(RepositoryPath base, Map statusByPath, StatusVisitor delegate) {
        if (base == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (statusByPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            this.base = base;
            this.statusByPath = statusByPath;
            this.delegate = delegate;
        }
    }

    @SneakyThrows
    @Override
    public void visitRemote(RemoteStatus remote) {
        // A remote status replaces any earlier entry for the path and carries no version state.
        this.statusByPath.put(RepositoryPath.join(this.base, remote.getPath()), StatusEntry.fromStatus(remote, (VersionState) null));
        this.delegate.visitRemote(remote);
    }

    @Override
    public void visitLocal(LocalStatus local) {
        RepositoryPath path = RepositoryPath.join(this.base, local.getPath());
        // A local status keeps the version state of an entry already in the map for the same path;
        // with no such entry the state is null.
        StatusEntry existing = (StatusEntry) this.statusByPath.get(path);

        this.statusByPath.put(path, StatusEntry.fromStatus(local, existing != null ? existing.getVersionState() : null));
        this.delegate.visitLocal(local);
    }

    @SneakyThrows
    @Override
    public void visitPath(RepositoryPath path) {
        this.delegate.visitPath(path);
    }

    @Override
    public void visitParentPath(RepositoryPath target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.delegate.visitParentPath(target);
        }
    }

}
