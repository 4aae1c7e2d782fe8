/*
 * Disposes the model's shared TextLayout; RowLayoutModel registers it for its control's Dispose
 * event.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class LayoutDisposer implements Listener {
    final RowLayoutModel owner;

    LayoutDisposer(final RowLayoutModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(final Event event) {
        this.owner.layout.dispose();
    }
}
