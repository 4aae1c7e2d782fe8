/*
 * SWT listener that pops up the given menu at its tool item whenever it fires, using the owning
 * toolbar's shell as the parent.
 */
package talvatra;

import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.PopupMenus;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

class DropDownListener implements Listener {
  final ToolItem item;

  final PopupMenuHandler menu;

  final StretchingToolBar owner;

  DropDownListener(StretchingToolBar owner, ToolItem item, PopupMenuHandler menu) {
    this.owner = owner;
    this.item = item;
    this.menu = menu;
  }

  @Override
  public void handleEvent(Event event) {
    // The event's contents are ignored, and the shell is looked up from the toolbar each time the
    // event fires.
    PopupMenus.showMenu(item, menu, owner.toolBar.getShell());
  }
}
