/*
 * Commit callback that appends the revision from each commit event carrying revision info to a
 * shared list; non-commit events and events without revision info are ignored.
 */
package talvatra;

import java.util.List;

class CommittedRevisionCollector implements CommitCallback {

  final List revisions;
  final CommitOperation2 owner;

  CommittedRevisionCollector(CommitOperation2 owner, List revisions) {
    this.owner = owner;
    this.revisions = revisions;
  }
@Override
public void onCommitEvent(CommitEvent event) {
  if (event.isCommit()) {
    final CommitInfo commitInfo = (CommitInfo) event.getEvent();
    if (commitInfo.getRevisionInfo() != null) {
      revisions.add(Long.valueOf(commitInfo.getRevisionInfo().getRevision()));
    }
  }
} }
