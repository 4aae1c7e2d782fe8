/*
 * Notify listener that passes every callback to a wrapped listener and also records lock failures.
 * For each failed_lock notification on a file, it maps the file's path to the error text.
 * LockAction installs it on its client and reads getLockFailures after locking.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;

public final class LockNotifier implements ClientNotifyListener {
  private final NodeFactory nodeFactory;
  private final ClientNotifyListener wrapped;
  private final Map lockFailures;

  public LockNotifier(NodeFactory nodeFactory, ClientNotifyListener wrapped) {
    this.nodeFactory = nodeFactory;
    this.wrapped = wrapped;
    this.lockFailures = new HashMap();
  }

  @SneakyThrows
  @Override
  public void onNotify(ClientNotifyInformation information) {
    // The notification is forwarded first, so the wrapped listener sees it even if target creation
    // below throws.
    this.wrapped.onNotify(information);

    File notifyFile = new File(information.getPath());
    ChangeTarget target;
    try {
      // A SubversionException here is rethrown unchecked, which stops the handling of this
      // notification.
      target = this.nodeFactory.createTarget(notifyFile, ChangedPath2.convertNodeKind(information.getKind()));
    }
    catch (SubversionException e) {
      throw new SubversionRuntimeException(e);
    }

    // collect the error message for each item whose lock failed
    if (information.getAction() == ClientNotifyInformation.Action.failed_lock && target.isFile()) {
      String msg = information.getErrMsg();
      if (StringUtils.isBlank(msg)) {
        // A blank message gets a default text, so every recorded failure has a message.
        msg = "locking failed";
      }
      // A later failure for the same path replaces the earlier message.
      this.lockFailures.put(target.getPath(), msg);
    }
  }

  @Override
  public void onFinished() {
    this.wrapped.onFinished();
  }

  @Override
  public void onEvent(CommitEvent event) {
    this.wrapped.onEvent(event);
  }

  /**
   * Returns the live map, which keeps filling while notifications arrive.
   */
  public Map getLockFailures() {
    return this.lockFailures;
  }
}
