/*
 * Listener that disposes one Color when its event fires; the owner reference is only stored.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorDisposer implements Listener {
   final Color color;
   final SearchFieldWithIcons owner;

   ColorDisposer(SearchFieldWithIcons owner, Color color) {
      this.owner = owner;
      this.color = color;
   }

   @Override
   public void handleEvent(Event event) {
      this.color.dispose();
   }
}
