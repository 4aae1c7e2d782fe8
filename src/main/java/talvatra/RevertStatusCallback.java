/*
 * Status callback used while RevertCommand collects statuses. Remote visits and doStatus map a
 * file to a LocalRoot through the NodeFactory and record it with the CaseSensitiveRenamer. The
 * local and path visits only check for cancellation, and visitParentPath does nothing.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

class RevertStatusCallback implements StatusCallback, StatusVisitor {
  public RevertStatusCallback(CancelToken listener, CaseSensitiveRenamer target, NodeFactory context) {
    this.listener = listener;
    this.target = target;
    this.context = context;
  }

  private final CancelToken listener;
  private final CaseSensitiveRenamer target;
  private final NodeFactory context;

  @SneakyThrows
  @Override
  public void visitLocal(LocalStatus status) {
    checkCancelled();
  }

  @SneakyThrows
  @Override
  public void visitPath(RepositoryPath path) {
    checkCancelled();
  }

  @SneakyThrows
  @Override
  public void visitRemote(RemoteStatus status) {
    checkCancelled();
    ChangeTarget target2 = context.createTarget(status.getTargetFile(), NodeType.FILE);
    LocalRoot target3 = target2.getLocation();
    target.recordStatus(target3, status);
  }

  @Override
  public void visitParentPath(@NotNull RepositoryPath path) {
  }

  public void doStatus(String path, Status status) {
    // target2 stays null if createTarget throws SubversionException, so that file is not recorded;
    // root locations are never recorded either.
    LocalRoot target2 = null;
    try {
      File file = new File(path);
      ChangeTarget node = context.createTarget(file, NodeType.FILE);
      target2 = node.getLocation();
    } catch (SubversionException e) {
      ;
    }

    if (target2 != null && !target2.isRoot()) {
      target.recordStatus(target2, status);
    }
  }

  private void checkCancelled() throws CancelledException {
    // A null token means the walk cannot be cancelled.
    if (listener != null && listener.isCancelled()) {
      throw new CancelledException();
    }
  }
}
