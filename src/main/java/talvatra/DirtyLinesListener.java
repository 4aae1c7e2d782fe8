/*
 * Stores the editor's current version in the `DirtyTracker` on every line change. As a result, the
 * tracker's next `onEditor` call finds that version already known and refreshes the view.
 */
package talvatra;

class DirtyLinesListener implements LineListener {

    final DiffView owner;

    final DiffEditor view;

    final DirtyTracker tracker;

    DirtyLinesListener(final DirtyTracker tracker, final DiffView owner, final DiffEditor view) {
        this.tracker = tracker;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void linesChanged(LineChange change) {
        this.tracker.lastRevision = this.view.getVersion();
    }
}
