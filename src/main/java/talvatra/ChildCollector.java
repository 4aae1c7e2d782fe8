/*
 * Gathers into a caller-supplied list the local roots of entries reported by a status walk. Each
 * reported path is first turned into a target through the owning task's node set, then filtered by
 * its status.
 */
package talvatra;

import java.util.List;
import lombok.SneakyThrows;

class ChildCollector extends NullStatusListener {
  final List collected;
  final LocalRoot root;

  final RecursivePropertySetTask owner;

  ChildCollector(final RecursivePropertySetTask owner, final List collected, final LocalRoot root) {
    this.owner = owner;
    this.collected = collected;
    this.root = root;
  }

  @SneakyThrows
  @Override
  public void visitRemote(final RemoteStatus status) {
    // Remote entries become file targets and are kept unless their status maps to ignored or
    // unversioned.
    final LocalRoot item = owner.nodes.createTarget(status.getTargetFile(), NodeType.FILE).getLocalRoot();
    final NodeStatus2 nodeStatus = NodeStatus2.fromItemStatus(status);
    if (nodeStatus != NodeStatus2.IGNORED && nodeStatus != NodeStatus2.UNVERSIONED) {
      collected.add(item);
    }
  }

  @SneakyThrows
  @Override
  public void visitLocal(final LocalStatus status) {
    final LocalRoot item = owner.nodes.createTarget(status.getTargetFile(), NodeType.DIR).getLocalRoot();
    // The walk's own root is never collected, so the list holds only descendants.
    if (item.equals(root)) {
      return;
    }
    if (status.isUnchanged()) {
      return;
    }
    ChangeType type = ChangeType.of(status);
    if (type != ChangeType.NONE && type != ChangeType.SKIPPED) {
      collected.add(item);
    }
  }
}
