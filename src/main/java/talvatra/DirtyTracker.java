/*
 * Remembers the last editor version seen and registers itself as the editor's scroll listener,
 * along with a `DirtyLinesListener` for line changes. On each notification it passes the editor to
 * the view's change tracker. It then either refreshes the view, if the version is unchanged, or
 * stores the new version.
 */
package talvatra;

class DirtyTracker implements EditorListener {

    long lastRevision;
    final DiffView owner;

    private DirtyTracker(DiffView owner, DiffEditor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner = owner;
            this.lastRevision = -1L;
            // The version read here is the baseline, so a notification before any edit finds an
            // equal version and refreshes.
            this.lastRevision = editor.getVersion();
            editor.addScrollListener(this);
            editor.addLinesListener(new DirtyLinesListener(this, owner, editor));
        }
    }

    @Override
    public void onEditor(SyntaxTextEditor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // This runs on every notification, before either branch, and relies on the editor
            // being a `BasePane`.
            this.owner.changeTracker.track((BasePane) editor);
            long version = editor.getVersion();
            // Equal versions mean nothing changed since the last record. For example, a line edit
            // stores 7 and a scroll then reports 7, so the view refreshes. Otherwise only the new
            // version is kept.
            if (this.lastRevision == version) {
                this.owner.viewRefresher.refresh();
            } else {
                this.lastRevision = version;
            }

        }
    }

    DirtyTracker(DiffView owner, DiffEditor editor, AccessMarker marker) {
        this(owner, editor);
    }
}
