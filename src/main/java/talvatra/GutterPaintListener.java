/*
 * Paint listener that passes each paint event of the gutter container to the gutter's private
 * paint method.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GutterPaintListener implements Listener {
    final AbstractGutter panel;

    GutterPaintListener(AbstractGutter abstractGutter) {
        this.panel = abstractGutter;
    }

    @Override
    public void handleEvent(Event event) {
        AbstractGutter.access$200(this.panel, event);
    }
}
