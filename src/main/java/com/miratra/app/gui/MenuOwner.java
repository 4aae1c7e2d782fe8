/*
 * Creates a popup menu on a shell and has a PopupMenuHandler fill it. refreshMenu disposes every
 * item and asks the handler to show the menu again. Updater forwards a menu and location to the
 * handler's showAt. createMenu must run before refreshMenu, because the menu field stays null
 * until then; the MenuRefreshListener registered there is given this owner.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owns a popup menu whose items are made afresh by a handler whenever it is shown, and dropped
 * again once it was hidden.
 */
public final class MenuOwner {
  final Shell shell;
  final PopupMenuHandler handler;
  final Updater updater;
  /**
   * Null until createMenu runs; a later call replaces it with a new menu.
   */
  Menu menu;

  public MenuOwner(@NotNull Shell shell, @NotNull PopupMenuHandler handler) {
    this.shell = shell;
    this.handler = handler;
    this.updater = new Updater();
  }

  @NotNull
  public Menu createMenu() {
    this.menu = new Menu(this.shell, SWT.POP_UP);
    // The listener gets this owner, not the menu, so it reaches the current menu and handler
    // through it.
    this.menu.addMenuListener(new MenuRefreshListener(this));
    return this.menu;
  }

  /**
   * Removes all items and lets the handler put in the items that do not depend on a location.
   */
  void refreshMenu() {
    // getItems hands back an array, so disposing items inside the loop does not disturb the
    // iteration; an empty menu goes straight to the handler.
    for (MenuItem item : this.menu.getItems()) {
      item.dispose();
    }
    this.handler.show(this.menu);
  }

  /**
   * Adds the items for a location; a null location stands for the mouse position.
   */
  final class Updater {
    void update(@NotNull Menu menu, @Nullable Point location) {
      // For a MenuContributor handler, showAt ignores the location and fills the menu just as show
      // does.
      MenuOwner.this.handler.showAt(menu, location);
    }
  }
}
