/*
 * On each line change of one editor, refreshes the view's status at once. When auto-refresh is on,
 * it also schedules a `DiffRefreshTask` through a `DeferredRunner` built with 500 and that editor.
 */
package talvatra;

class DiffLinesListener implements LineListener {

    final DiffEditor view;
    private final DeferredRunner throttle;
    final DiffView owner;

    DiffLinesListener(DiffView owner, DiffEditor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner = owner;
            this.view = editor;
            this.throttle = new DeferredRunner(500, this.view);
        }
    }

    @Override
    public void linesChanged(LineChange change) {
        this.owner.refreshStatus();
        if (this.owner.autoRefresh) {
            // A new task is built for every change; `DeferredRunner` decides when it runs.
            this.throttle.schedule(new DiffRefreshTask(this));
        }
    }
}
