/*
 * Throttled task that copies the shared entry list into the log model and records whether the view
 * has filled past its near-bottom threshold.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.DisposeCheck;

class LogFetchTask extends ThrottledTask {
    final List entries;
    final ChangeListModel logModel;
    final boolean[] moreAvailable;
    final LogContinueAction owner;

    LogFetchTask(LogContinueAction owner, int intervalMillis, boolean rerunAllowed, DisposeCheck disposeCheck, List entries, ChangeListModel logModel, boolean[] moreAvailable) {
        super(intervalMillis, rerunAllowed, disposeCheck);
        this.owner = owner;
        this.entries = entries;
        this.logModel = logModel;
        this.moreAvailable = moreAvailable;
    }

    @Override
    protected void doRun() {
        synchronized (this.entries) {
            this.logModel.setEntries(this.entries, null);
        }

        // The OR keeps the flag set once the view has filled, even if a later run finds it near
        // the bottom again.
        this.moreAvailable[0] = this.moreAvailable[0] | !LogContinueAction.isNearBottom(this.owner.view);
    }
}
