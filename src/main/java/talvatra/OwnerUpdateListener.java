/*
 * Listener that opens the owning search field's menu at its icon label through PopupMenus whenever
 * its event fires, ignoring the event's details.
 */
package talvatra;

import com.miratra.app.gui.PopupMenus;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OwnerUpdateListener implements Listener {
   final SearchFieldWithIcons owner;

   OwnerUpdateListener(SearchFieldWithIcons owner) {
      this.owner = owner;
   }

   @Override
   public void handleEvent(Event event) {
      PopupMenus.showMenu(this.owner.iconLabel, this.owner.menu);
   }
}
