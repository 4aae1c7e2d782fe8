/*
 * Selection handler bound to one button of a ChoiceGroup.
 */
package talvatra;

import com.miratra.app.gui.SelectionHandler;
import org.eclipse.swt.widgets.Button;

/**
 * Reacts only to the button that became selected; the deselect event of the previous button is
 * ignored.
 */
class ChoiceButtonListener implements SelectionHandler {
   final Button button;
   final ChoiceGroup owner;

   ChoiceButtonListener(ChoiceGroup owner, Button button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public void onSelection() {
      // Without this check, selectButton would also run for the button losing its selection.
      if(this.button.getSelection()) {
         this.owner.selectButton(this.button);
      }

   }
}
