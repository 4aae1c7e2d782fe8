/*
 * Throttled task bound to the summary label control; each run recomputes the owning
 * SummaryUpdater's summary text.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class SummaryRefreshJob extends ThrottledTask {
    final SummaryUpdater owner;

    SummaryRefreshJob(final SummaryUpdater owner, final int interval, final boolean resume, final Control ctrl) {
        super(interval, resume, ctrl);
        this.owner = owner;
    }

    @Override
    protected void doRun() {
        owner.updateSummary();
    }
}
