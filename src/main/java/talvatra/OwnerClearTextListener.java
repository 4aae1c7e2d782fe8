/*
 * Listener that clears the owning search field's text widget whenever its event fires.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OwnerClearTextListener implements Listener {
   final SearchFieldWithIcons owner;

   OwnerClearTextListener(SearchFieldWithIcons owner) {
      this.owner = owner;
   }

   @Override
   public void handleEvent(Event event) {
      this.owner.text.setText("");
   }
}
