/*
 * Registered for the display's dispose event; on that event it makes the color manager dispose the
 * colors it created.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorDisposeListener
implements Listener {
    final ColorManager colorManager;

    ColorDisposeListener(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    @Override
    public void handleEvent(Event event) {
        this.colorManager.disposeAll();
    }
}
