/*
 * Collects only the revision numbers that a javahl log call reports, appending each as a Long to
 * the list passed in, in callback order.
 */
package talvatra;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.LogMessageCallback;

final class RevisionNumberCollector implements LogMessageCallback {
  final List revisions;

  RevisionNumberCollector(final List revisions) {
    this.revisions = revisions;
  }

  @Override
  public void singleMessage(final Set changedPaths, final long revision, final Map revprops, final boolean hasChildren) {
    revisions.add(Long.valueOf(revision));
  }
}
