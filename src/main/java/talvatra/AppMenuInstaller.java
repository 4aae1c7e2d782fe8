/*
 * Adapts the platform's system menu to the application. About and Quit are renamed with the
 * product name, and subclasses may insert items right after Preferences. A single AppMenuListener
 * handles all three items: About and Preferences go to the abstract hooks, and Quit goes to the
 * given callback.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

public abstract class AppMenuInstaller {
  protected abstract void onAbout();
  protected abstract void onPreferences();

  protected AppMenuInstaller() {
  }

  public final void install(
      @NotNull String productName,
      @NotNull LocatorConfig callback,
      @NotNull Display display
  ) {
    // SWT returns null here on platforms without an application menu, and install then fails with
    // BugException.
    final Menu sysMenu = display.getSystemMenu();
    if (sysMenu == null) {
      throw new BugException("no system menu supported");
    }

    final MenuItem aboutItem = findItemById(sysMenu, SWT.ID_ABOUT);
    aboutItem.setText("About " + productName);

    final MenuItem preItem = findItemById(sysMenu, SWT.ID_PREFERENCES);
    final int preIndex = sysMenu.indexOf(preItem);
    // Extra items start directly after Preferences: with Preferences at index 2, the first extra
    // item goes to index 3.
    addExtraItems(sysMenu, preIndex + 1);

    final MenuItem quitItem = findItemById(sysMenu, SWT.ID_QUIT);
    quitItem.setText("Quit " + productName);

    final Listener listener = new AppMenuListener(this,
        aboutItem,
        preItem,
        quitItem,
        callback);
    aboutItem.addListener(SWT.Selection, listener);
    preItem.addListener(SWT.Selection, listener);
    quitItem.addListener(SWT.Selection, listener);
  }

  protected void addExtraItems(Menu sysMenu, int startIndex) {
  }

  /**
   * Linear search by SWT item ID; a missing ID throws BugException instead of returning null.
   */
  private static MenuItem findItemById(Menu menu, int id) {
    final MenuItem[] items = menu.getItems();
    for (MenuItem item : items) {
      if (item.getID() == id) {
        return item;
      }
    }
    throw new BugException("No menu item with ID " + id + " found.");
  }
}
