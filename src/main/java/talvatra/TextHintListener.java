/*
 * Handles default selection on the hint field: only a click on the search icon opens the owner's
 * menu at the text control.
 */
package talvatra;

import com.miratra.app.gui.PopupMenus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TextHintListener implements Listener {
  final HintTextField owner;

  TextHintListener(HintTextField owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    if (event.detail == SWT.ICON_SEARCH) {
      PopupMenus.showMenu(owner.text, owner.menu);
    }

  }
}
