/*
 * Collects the revisions of the cached log entries it receives into a list and checks that each
 * one is lower than the one before, so the list stays strictly descending.
 */
package talvatra;

import java.util.LinkedList;

/**
 * Collects revision numbers in strictly descending order, as the first, downward pass delivers
 * them.
 */
class DescendingRevisionCollector implements CachedEntrySink {

  private final LinkedList revisions = new LinkedList();

  @Override
  public void accept(CachedLogEntry entry) {
    long revision = entry.getRevision();
    if (!revisions.isEmpty()) {
      // Each new revision must be lower than the last one added.
      Log2.assertTrue(((Long) revisions.getLast()).longValue() > revision);
    }

    // Boxed because the raw list holds objects; getRevisions hands out this same list, so a
    // caller's changes show up here.
    revisions.add(new Long(revision));
  }

  public LinkedList getRevisions() {
    return revisions;
  }

}
