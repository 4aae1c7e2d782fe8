/*
 * Keeps a menu owner's items current: it refreshes and updates them just before the menu opens,
 * and refreshes again asynchronously after the menu closes.
 */
package com.miratra.app.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

@SuppressWarnings("ClassHasNoToStringMethod")
class MenuRefreshListener extends MenuAdapter implements Runnable {

    final MenuOwner owner;

    MenuRefreshListener(MenuOwner owner) {
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Refresh menu before showing it
        owner.refreshMenu();

        owner.updater.update(owner.menu, null);
    }

    @Override
    public void menuHidden(MenuEvent e) {
        // Refresh again once the menu has finally been hidden
        SwtThreads.runAsync(this);
    }

    @Override
    public void run() {
        // Skips the refresh if the menu was disposed or shown again before this deferred run.
        if (!owner.menu.isDisposed() && !owner.menu.isVisible()) {
            owner.refreshMenu();
        }
    }
}
