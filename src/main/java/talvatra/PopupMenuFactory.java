/*
 * Builds an SWT popup menu on a shell and fills it with the single given action through
 * SwtMenuBuilder.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the popup menu that shows one registered action, such as the tool bar choice of a
 * window's tool bar.
 */
public final class PopupMenuFactory {
  private PopupMenuFactory() {
  }

  @NotNull
  public static Menu create(@NotNull ActionId actionId, @NotNull ActionRegistry items, @NotNull Shell shell) {
    // The menu belongs to the shell, and SWT disposes it with the shell unless the caller disposes
    // it first.
    Menu menu = new Menu(shell, SWT.POP_UP);
    new SwtMenuBuilder(items, false, null, menu).addAction(actionId);
    return menu;
  }
}
