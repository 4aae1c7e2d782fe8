/*
 * Commit callback that records every CommitInfo in arrival order; getLastCommitInfo gives the most
 * recent one, or null if none arrived.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.callback.CommitCallback;

public class CommitInfoCollector implements CommitCallback {

  private final List infos = new ArrayList();

  public void commitInfo(CommitInfo info) {
    infos.add(info);
  }

  public CommitInfo getLastCommitInfo() {
    return infos.isEmpty() ? null : (CommitInfo) infos.get(infos.size() - 1);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List getCommitInfos() {
    return infos;
  }
}
