/*
 * Listens for Dispose on the history button and disposes the history menu along with the button.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuHideListener implements Listener {
    final TrunkBranchTagPanel owner;

    MenuHideListener(TrunkBranchTagPanel owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        this.owner.disposeHistoryMenu();
    }
}
