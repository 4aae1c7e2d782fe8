/*
 * Keeps a duplicate-free list of path and revision entries that TagBranchSyncer records for
 * deletions. findRevision returns the first entry whose revision falls in the half-open window
 * since ≤ r < until and whose path is the queried path or one of its ancestors.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class PathHistory {
  private static final Comparator CHANGE_ORDER = new ChangeComparator();
  private final List entries = new ArrayList();

  public Long findRevision(RepositoryPath path, long since, long until) {
    for (Iterator iterator = this.entries.iterator(); iterator.hasNext(); ) {
      RevisionedPath entry = (RevisionedPath) iterator.next();
      long revision = entry.getRevision();
      if (revision < since) {
        continue;
      }
      if (revision >= until) {
        // Stopping here relies on the list being sorted by revision. Example: with since 5 and
        // until 10, revision 3 is skipped and revision 10 ends the search.
        break;
      }
      if (entry.getPath().isAncestorOrSelf(path)) {
        return new Long(entry.getRevision());
      }
    }
    return null;
  }

  public void record(RepositoryPath path, long revision) {
    RevisionedPath entry = new RevisionedPath(path, revision);
    if (this.entries.contains(entry)) {
      return;
    }
    this.entries.add(entry);
    // Sorting again after every insert keeps the order that the early break in findRevision
    // depends on.
    Collections.sort(this.entries, CHANGE_ORDER);
  }
}
