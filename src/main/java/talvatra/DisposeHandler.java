/*
 * On dispose, performs these steps in order: cancels the view's refresher, releases the view from
 * the host, disposes the status widget if one exists, and flushes the view updater.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisposeHandler implements Listener {

    final DiffViewHost host;
    final DiffView owner;

    DisposeHandler(DiffView owner, DiffViewHost host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void handleEvent(Event e) {
        owner.refresher.cancel();
        host.release(owner);
        if (owner.statusWidget != null) {
            owner.statusWidget.dispose();
        }
        owner.viewUpdater.flush();
    }
}
