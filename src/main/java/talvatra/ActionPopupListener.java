/*
 * Fills a popup menu on demand: showAt wraps the SWT menu and the registry in a MenuBinder, hands
 * it to the subclass's populate, then asks the binder's builder for its menu when it is not empty.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBinder;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.PopupMenuHandler;

public abstract class ActionPopupListener implements PopupMenuHandler {

  private final ActionRegistry registry;

  protected ActionPopupListener(@NotNull final ActionRegistry registry) {
    this.registry = registry;
  }

  @Override
  public final void showAt(@NotNull final Menu menu, final Point point) {
      final MenuBinder menuBinder = new MenuBinder(menu, this.registry);
      populate(menuBinder);

      final MenuBuilder menuBuilder = menuBinder.getMenuHost();
      if (!menuBuilder.isEmpty()) {
        menuBuilder.getMenu();
      }
  }

  @Override
  public void show(@NotNull final Menu menu) {
  }

  /**
   * Subclasses add their items here; showAt is final, so this is their only hook into the popup.
   */
  protected abstract void populate(MenuBinder menuBinder);

}
