/*
 * On any event, asks CommandLauncher to open the owning license page's title3 value.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OpenLinkListener implements Listener {
    final LicensePage owner;

    OpenLinkListener(LicensePage owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        CommandLauncher.open(this.owner.title3);
    }
}
