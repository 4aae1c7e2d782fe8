/*
 * Selects the tab whose CustomTabItem was stored on the clicked menu item under the
 * QTabFolder_showList_Index key, by looking up that item's current index in the folder.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

class TabMenuSelectionListener extends SelectionAdapter {
  final CustomTabFolder tabFolder;

  TabMenuSelectionListener(CustomTabFolder tabFolder) {
    this.tabFolder = tabFolder;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    MenuItem item = (MenuItem) event.widget;
    CustomTabItem folderItem = (CustomTabItem) item.getData("QTabFolder_showList_Index");
    // The index is looked up when the menu item is clicked, not when the menu is built.
    int id = tabFolder.indexOf(folderItem);
    tabFolder.setSelection(id, true);
  }
}
