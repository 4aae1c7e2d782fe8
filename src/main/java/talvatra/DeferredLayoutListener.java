/*
 * Coalesces bursts of events into one deferred layout pass. The first event queues a
 * `DeferredLayoutTask` on the left editor's display. Later events are ignored until that task
 * clears the `scheduled` flag.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DeferredLayoutListener implements Listener {

    /**
     * True while a task is queued and has not yet run; `DeferredLayoutTask` resets it.
     */
    boolean scheduled;
    final DiffView owner;

    DeferredLayoutListener(DiffView owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event e) {
        if (scheduled) {
            return;
        }

        scheduled = true;
        owner.leftEditor.getDisplay().asyncExec(new DeferredLayoutTask(this));
    }
}
