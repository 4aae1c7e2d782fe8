/*
 * Static helpers that open popup menus below a control or tool item, or at a point. Each computes
 * a display position, optionally attaches auto-disposal and shows the menu; the handler-based
 * variants first build a fresh menu through createMenu and always auto-dispose it.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

public final class PopupMenus
{
    public static void showMenuBelow(@NotNull final Control parent, @NotNull final Menu menu, final boolean dispose)
    {
        final Rectangle bounds = parent.getBounds();
        // Bounds are relative to the parent, so the bottom-left corner is mapped from the parent
        // to display coordinates. Example: bounds x 10, y 20, height 25 give the point 10, 45 in
        // the parent.
        final Point location = parent.getDisplay().map(parent.getParent(), null, bounds.x, bounds.y + bounds.height);
        showAt(menu, location, dispose);
    }

    public static void showMenu(@NotNull final Control parent, @NotNull final PopupMenuHandler menuHandler)
    {
        final Menu menu = createMenu(menuHandler, parent.getShell());
        showMenuBelow(parent, menu, true);
    }

    public static void showMenuBelow(@NotNull final ToolItem item, @NotNull final Menu menu, final boolean dispose)
    {
        final Rectangle bounds = item.getBounds();
        // Tool item bounds are relative to its tool bar, which is the source of the mapping.
        final Point location = item.getDisplay().map(item.getParent(), null, bounds.x, bounds.y + bounds.height);
        showAt(menu, location, dispose);
    }

    public static void showMenu(@NotNull final ToolItem item, @NotNull final PopupMenuHandler menuHandler, @NotNull final Shell shell)
    {
        final Menu menu = createMenu(menuHandler, shell);
        showMenuBelow(item, menu, true);
    }

    public static void addAutoDispose(@NotNull final Menu menu)
    {
        menu.addListener(SWT.Hide, new AutoDisposeMenuListener(menu));
    }

    public static void showMenuAt(@NotNull final PopupMenuHandler menuHandler, @NotNull final Point point, final Shell shell)
    {
        // only one popup menu per shell at a time
        if (shell.getData("showingMenu") != null)
        {
            return;
        }
        final Menu menu = createMenu(menuHandler, shell);
        // The shell data key marks the open menu; the dispose listener clears it so a later menu
        // can open.
        shell.setData("showingMenu", menu);
        menu.addListener(SWT.Dispose, event -> {
            // Skips the reset when the shell is already disposed, since SWT throws on setData for
            // a disposed widget.
            if (shell.isDisposed())
            {
                return;
            }
            shell.setData("showingMenu", null);
        });

        showAt(menu, point, true);
    }

    @NotNull
    private static Menu createMenu(@NotNull final PopupMenuHandler menuHandler, final Shell shell)
    {
        final Menu menu = new Menu(shell, SWT.POP_UP);
        // Fills the new menu through the handler before it is shown.
        menuHandler.showAt(menu, null);
        menu.addListener(SWT.Dispose, new PopulateMenuListener(menuHandler, menu));
        return menu;
    }

    private static void showAt(@NotNull final Menu menu, @NotNull final Point location, final boolean autoDispose)
    {
        // Location is set and auto-disposal attached before the menu is made visible.
        menu.setLocation(location);
        if (autoDispose)
        {
            addAutoDispose(menu);
        }
        menu.setVisible(true);
    }
}
