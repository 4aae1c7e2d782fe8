/*
 * Forwards skin events to the owner's current skin, skipped when none is set, and clears the
 * owner's skin when a dispose event arrives.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class EventRouter implements Listener {
    final SkinManager owner;

    EventRouter(final SkinManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(final Event event) {
        if (event.type == SWT.Skin) {
            if (this.owner.skin != null) this.owner.skin.skin(event.widget);
        } else if (event.type == SWT.Dispose) {
            this.owner.setSkin(null);
        }
    }
}
