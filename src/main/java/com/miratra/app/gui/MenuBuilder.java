/*
 * Builds SWT menus item by item from actions, with deferred separators, nested submenus and
 * mnemonics assigned when the menu is fetched. Separators are queued by updateSeparatorState and
 * written just before the next item, so none can lead or trail. getMenu and getMenuOrDispose
 * finish the build: they drop submenus that stayed empty, recursively, and apply mnemonics to what
 * remains.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.Action2;
import talvatra.ButtonFactory;
import talvatra.Log2;
import talvatra.MnemonicBuilder;
import talvatra.StringUtils;

public final class MenuBuilder
{
    private final MnemonicBuilder mnemonics;
    private final List<MenuBuilder> submenus;
    private final Menu menu;
    /**
     * Picks which ButtonFactory method creates items; submenus inherit it.
     */
    private final boolean alternateFactory;
    /**
     * Null for a top-level menu, otherwise the cascade item that opens this submenu.
     */
    private final MenuItem parentItem;
    /**
     * Set by updateSeparatorState and cleared once a separator is written.
     */
    private boolean separatorPending;

    public MenuBuilder(final boolean alternateFactory, @NotNull final Shell parent)
    {
        // Creates a new popup menu on the shell.
        this(alternateFactory, new Menu(parent, SWT.POP_UP));
    }

    public MenuBuilder(final boolean alternateFactory, @NotNull final Menu menu)
    {
        // Wraps an existing menu as a top-level builder.
        this(alternateFactory, menu, null);
    }

    private MenuBuilder(final boolean alternateFactory, @NotNull final MenuItem parentItem)
    {
        // Submenu builder used by addSubmenu; the new menu belongs to the cascade item.
        this(alternateFactory, new Menu(parentItem), parentItem);
    }

    private MenuBuilder(final boolean alternateFactory, @NotNull final Menu menu, final MenuItem parentItem)
    {
        this.mnemonics = MnemonicBuilder.create();
        this.submenus = new ArrayList<>();
        this.parentItem = parentItem;
        this.alternateFactory = alternateFactory;
        this.menu = menu;
    }

    public boolean isEmpty()
    {
        return this.menu.getItemCount() == 0;
    }

    public void updateSeparatorState()
    {
        // Marks a separator only when items exist, so none is added to an empty menu. Example: add
        // A, call this twice, add B gives A, one separator, B; calling it after B with no later
        // item adds nothing.
        this.separatorPending = this.menu.getItemCount() > 0;
    }

    public void addDefaultItem(@NotNull final Action2 action)
    {
        this.addItemInternal(action, true);
    }

    public void addItem(@NotNull final Action2 action)
    {
        this.addItemInternal(action, false);
    }

    public void addItemIfNotNull(@Nullable final Action2 action)
    {
        if (action == null)
        {
            return;
        }
        this.addItem(action);
    }

    public MenuBuilder addSubmenu(@Nls final String text)
    {
        this.applyPendingSeparator();
        final MenuItem item = new MenuItem(this.menu, SWT.CASCADE);
        // Kept so disposeEmptyMenus can remove the cascade item if nothing is added to the
        // submenu.
        final MenuBuilder builder = new MenuBuilder(this.alternateFactory, item);
        this.submenus.add(builder);
        item.setMenu(builder.menu);
        item.setText(text);
        return builder;
    }

    public void addDisabledLabel(@Nls final String text)
    {
        // The label must hold more than whitespace.
        Log2.assertTrue(StringUtils.trimToNull(text) != null);
        this.applyPendingSeparator();
        final MenuItem item = new MenuItem(this.menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(false);
    }

    @NotNull
    public Menu getMenu()
    {
        // Only for top-level builders; submenus are finished through their parent.
        Log2.assertTrue(this.parentItem == null);
        this.disposeEmptyMenus();
        return this.menu;
    }

    @Nullable
    public Menu getMenuOrDispose()
    {
        this.disposeEmptyMenus();
        // Empty after pruning: the menu is disposed and null returned, so callers get no menu to
        // show.
        if (this.isEmpty())
        {
            this.menu.dispose();
            return null;
        }
        return this.menu;
    }

    // removes empty submenus and assigns the mnemonics of the remaining items
    private void disposeEmptyMenus()
    {
        // An empty menu skips both pruning and mnemonics.
        if (this.menu.getItemCount() == 0)
        {
            return;
        }
        for (final MenuBuilder builder : this.submenus)
        {
            if (builder.menu.getItemCount() == 0)
            {
                // A submenu is pruned by disposing its cascade item in this menu.
                builder.parentItem.dispose();
            }
            else
            {
                builder.disposeEmptyMenus();
            }
        }
        // Runs after pruning, so only surviving items get mnemonics; only items added through
        // addItemInternal are registered with the mnemonic builder.
        this.mnemonics.apply();
    }

    private void addItemInternal(final Action2 action, final boolean defaultItem)
    {
        this.applyPendingSeparator();
        final MenuItem item = this.createItem(action);
        this.mnemonics.addMenuItem(item);
        if (defaultItem)
        {
            // Checked before setDefaultItem, which would otherwise replace an earlier default
            // item.
            Log2.assertTrue(this.menu.getDefaultItem() == null, "only one default menu item allowed");
            this.menu.setDefaultItem(item);
        }
    }

    private MenuItem createItem(final Action2 action)
    {
        return this.alternateFactory ? ButtonFactory.createAlternateMenuItem(action, this.menu) : ButtonFactory.createMenuItem(action, this.menu);
    }

    private void applyPendingSeparator()
    {
        if (!this.separatorPending)
        {
            return;
        }
        new MenuItem(this.menu, SWT.SEPARATOR);
        this.separatorPending = false;
    }
}
