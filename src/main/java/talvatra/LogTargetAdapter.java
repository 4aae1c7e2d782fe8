/*
 * Turns the three listener callbacks into empty hooks: onNotify goes to handleNotify, onFinished
 * to onCompleted, and onEvent to onCommit, which by default goes on to handleCommit.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * Base ClientNotifyListener that passes notifications to handleNotify, commit events through onCommit to
 * handleCommit and the end of an operation to onCompleted; each hook does nothing until a subclass
 * overrides it.
 */
public abstract class LogTargetAdapter implements ClientNotifyListener {
  @Override
  public void onNotify(ClientNotifyInformation information) {
    handleNotify(information);
  }

  @Override
  public void onFinished() {
    onCompleted();
  }

  @Override
  public void onEvent(CommitEvent event) {
    onCommit(event);
  }

  /**
   * A subclass that overrides this without calling super stops handleCommit from being reached.
   */
  public void onCommit(CommitEvent event) {
    handleCommit(event);
  }

  public void handleNotify(ClientNotifyInformation information) {
  }

  public void handleCommit(CommitEvent event) {
  }

  public void onCompleted() {
  }
}
