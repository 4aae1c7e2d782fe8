package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs when the panel closes: dismisses the result panel, detaches the host, disposes the font
 * and cancels the running merge diff.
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
        // The font may never have been created, so it is disposed only if present.
        if (this.host.font != null) {
            this.host.font.dispose();
        }
        // The running merge diff is cancelled last, after every cleanup step is done.
        this.host.diffNavigator.cancel();
    }
}
