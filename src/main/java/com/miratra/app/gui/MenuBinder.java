/*
 * Adds registered actions to an SWT menu through a MenuBuilder, looking each one up by id in an
 * ActionRegistry. Callers add items with popupFor in display order and then call close, which has
 * the builder update its separator state once all items are in. Both constructors reject a null
 * argument with IllegalArgumentException, naming the argument by its index.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Menu;

import talvatra.Action2;
import talvatra.ActionId;
import talvatra.ActionRegistry;

/**
 * A helper class for binding action elements to an SWT Menu element.
 */
public final class MenuBinder {

    private final MenuBuilder menu;
    private final ActionRegistry actions;

    public MenuBinder(final Menu menu, final ActionRegistry actions) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (actions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        // A raw Menu is wrapped in a new MenuBuilder created with false as its first argument.
        this.menu = new MenuBuilder(false, menu);
        this.actions = actions;
    }

    public MenuBinder(final MenuBuilder menu, final ActionRegistry actions) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (actions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        this.menu = menu;
        this.actions = actions;
    }

    public void popupFor(final ActionId actionId) {
        if (actionId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        final Action2 action = this.actions.findAction(actionId);
        // An unknown id or an action that is not ready is skipped without error, so no item
        // appears for it.
        if (action != null && action.isReady()) {
            this.menu.addItem(action);
        }
    }

    public void close() {
        this.menu.updateSeparatorState();
    }

    public MenuBuilder getMenuHost() {
        return this.menu;
    }
}
