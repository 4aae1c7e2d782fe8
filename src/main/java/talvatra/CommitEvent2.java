/*
 * Commit payload that holds a set of changed paths and a JavaHL CommitInfo, and offers that
 * CommitInfo through two getters.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.CommitInfo;

public class CommitEvent2 extends EventPayload implements CommitPayload, talvatra.CommitInfo {
  private final Set changedPaths;
  private final CommitInfo commitInfo;

  public CommitEvent2(Set changedPaths, CommitInfo commitInfo) {
    this.changedPaths = changedPaths;
    this.commitInfo = commitInfo;
  }

  public Set getChangedPaths() {
    return changedPaths;
  }

  public CommitInfo getCommitInfo() {
    return commitInfo;
  }

  /**
   * The override returns the same object as getCommitInfo.
   */
  @Override
  public CommitInfo getRevisionInfo() {
    return commitInfo;
  }
}
