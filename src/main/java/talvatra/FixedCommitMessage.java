/*
 * Commit message callback that returns the same message for every commit and ignores the commit
 * items.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.callback.CommitMessageCallback;

public class FixedCommitMessage implements CommitMessageCallback {

  public FixedCommitMessage(String message) {
    this.message = message;
  }

  @Override
  public String getLogMessage(Set commitItems) {
    return message;
  }

  private final String message;
}
