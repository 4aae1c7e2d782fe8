/*
 * Listener that calls refresh on the owning search field whenever its event fires; no event data
 * is read.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OwnerRefreshListener implements Listener {
   final SearchFieldWithIcons owner;

   OwnerRefreshListener(SearchFieldWithIcons owner) {
      this.owner = owner;
   }

   @Override
   public void handleEvent(Event event) {
      this.owner.refresh();
   }
}
