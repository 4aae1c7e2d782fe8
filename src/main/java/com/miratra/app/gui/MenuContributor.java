/*
 * Fills a popup menu each time it is shown. show wraps the menu in a fresh MenuBuilder, runs the
 * fillMenu hook and then has the builder update its separator state. showAt ignores the location
 * and does the same as show.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * A popup menu handler that fills the menu through a {@link MenuBuilder} each time it is shown.
 * Subclasses override {@link #fillMenu} or {@link #registerActions}.
 */
public abstract class MenuContributor implements PopupMenuHandler {
  protected MenuContributor() {
  }

  @Override
  public void showAt(Menu menu, Point location) {
    show(menu);
  }

  @Override
  public void show(Menu menu) {
    // A new builder on every show, since the items are added afresh each time.
    final MenuBuilder builder = new MenuBuilder(false, menu);
    fillMenu(builder);
    // Runs only after fillMenu returns, so it works on every item the hook added.
    builder.updateSeparatorState();
  }

  /**
   * Puts the items into the menu; by default the actions of {@link #registerActions}.
   */
  protected void fillMenu(@NotNull MenuBuilder builder) {
    registerActions(builder);
  }

  /**
   * Adds the actions of the menu; a subclass that overrides {@link #fillMenu} has none here.
   */
  protected void registerActions(@NotNull MenuBuilder builder) {
  }
}
