/*
 * Abstract base that keeps a fixed title and leaves to subclasses the rebuild in run, the handling
 * of selection, the filling of a menu (both given the locator config) and the exit check.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The application's own menu, which the platform shows apart from the windows' menus: it is
 * named after the application version, is filled when it opens, and is asked before the
 * application exits.
 */
abstract class MenuAction implements Runnable {
  @NotNull
  private final String title;

  /**
   * The title is fixed for the object's life, and getTitle is final, so subclasses cannot change
   * what it returns.
   */
  protected MenuAction(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  /**
   * Rebuilds the menu after the menu definitions changed.
   */
  @Override
  public abstract void run();

  public abstract void onSelected(LocatorConfig config);

  /**
   * Called with the menu to populate; implementations add their items to it.
   */
  public abstract void fillMenu(@NotNull Menu menu, LocatorConfig config);

  /**
   * Returns true when the application may exit at once; otherwise the implementation asks the
   * user and runs onExit once the exit is confirmed.
   */
  public abstract boolean confirmExit(@NotNull ExitReason reason, @NotNull ViewFrame frame, @NotNull Runnable onExit);
}
