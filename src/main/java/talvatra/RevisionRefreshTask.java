/*
 * ThrottledTask receives the interval, the rerun flag and the table's top control; each run it
 * allows ends in the view's updateLayout.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rebuilds the columns and groups of a revisions view, at most once per interval.
 */
final class RevisionRefreshTask extends ThrottledTask {
    private final RevisionsView view;

    RevisionRefreshTask(@NotNull RevisionsView view, int intervalMillis, boolean rerunAllowed, @NotNull FilteredTable table) {
        super(intervalMillis, rerunAllowed, table.getTopControl());
        this.view = view;
    }

    @Override
    protected void doRun() {
        view.updateLayout();
    }
}
