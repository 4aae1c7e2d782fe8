/*
 * One running progress task inside a ProgressTracker, recording its refresh kind, its request and
 * its latest status text.
 */
package talvatra;

class ProgressEntry implements ProgressMonitor {
  final RepositoryItem request;
  final RefreshKind kind;
  String text;
  final ProgressTracker owner;

  ProgressEntry(ProgressTracker tracker, RefreshKind kind, RepositoryItem request) {
    this.owner = tracker;
    this.kind = kind;
    this.request = request;
  }

  @Override
  public void setText(String text) {
    // The text is set under the tracker's lock after asserting this entry is still registered. The
    // status is then rebuilt outside that lock.
    synchronized(this.owner) {
      Log2.assertTrue(this.owner.entries.contains(this));
      this.text = text;
    }

    this.owner.updateStatus();
  }
}
