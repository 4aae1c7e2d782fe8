package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs when the panel closes: dismisses the result panel, detaches the host and disposes the
 * status text.
 */
class CloseListener implements Listener {
    final ResultPanel panel;
    final DiffViewHost merger;
    final AreaPanel host;

    CloseListener(AreaPanel host, ResultPanel panel, DiffViewHost merger) {
        this.host = host;
        this.panel = panel;
        this.merger = merger;
    }

    @Override
    public void handleEvent(Event event) {
        this.panel.dismiss();
        this.merger.release(this.host);
        // The status text may never have been created, so it is disposed only if present.
        if (this.host.statusText != null) {
            this.host.statusText.dispose();
        }
        // The close action runs last, after every cleanup step is done.
        this.host.closeAction.run();
    }
}
