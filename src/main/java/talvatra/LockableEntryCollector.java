/*
 * Status listener that adds walked paths, mapped through a WorkingCopyPathResolver, to a shared
 * set. Remote entries count unless their status is REMOVED, and local entries count unless they
 * are REMOVED or are the unchanged root path itself. commitEmptyParent treats a non-empty result
 * as a parent that still has content.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class LockableEntryCollector extends NullStatusListener {

  @NotNull
  private final Set collectedPaths;

  @NotNull
  private final WorkingCopyPathResolver pathMapper;

  @Nullable
  private final ChangeTarget rootPath;

  LockableEntryCollector(final Set collectedPaths,
                         final WorkingCopyPathResolver pathMapper,
                         @Nullable final ChangeTarget rootPath) {
    this.collectedPaths = collectedPaths;
    this.pathMapper = pathMapper;
    this.rootPath = rootPath;
  }

  @SneakyThrows
  @Override
  public void visitRemote(final RemoteStatus status) {
    if (NodeStatus2.fromItemStatus(status) != NodeStatus2.REMOVED) {
      collectedPaths.add(pathMapper.createTarget(status.getTargetFile(), NodeType.FILE).getPath());
    }
  }

  @SneakyThrows
  @Override
  public void visitLocal(final LocalStatus status) {
    final ChangeType nodeKind = ChangeType.fromStatus(status);
    final LocalRoot path = pathMapper.createTarget(status.getTargetFile(), NodeType.FILE).getPath();
    if (nodeKind != ChangeType.REMOVED && !(path.equals(rootPath.getPath()) && nodeKind == ChangeType.UNCHANGED)) {
      collectedPaths.add(path);
    }
  }
}
