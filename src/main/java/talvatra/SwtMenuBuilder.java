/*
 * Walks a MenuStructure as a visitor and turns its entries into SWT menu items in the menu
 * supplied by the MenuProvider. Separators are recorded as a pending flag, and prepareMenu creates
 * one only when a following item or label needs it, never as the menu's first item. Every created
 * item is also handed to a MnemonicBuilder, which assigns mnemonics after buildFrom has visited
 * the whole structure.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Builds an SWT menu from a menu structure, with mnemonics and lazy separators.
 */
public class SwtMenuBuilder extends MenuVisitor
{
    /**
     * Collects every item added by this builder, sub menu items included, for the mnemonic pass in
     * buildFrom.
     */
    private final MnemonicBuilder menuFactory;
    private final ActionRegistry itemLookup;
    private final boolean enabledOnly;
    protected final MenuProvider menuProvider;
    private final MenuRegistrar handlerRegistry;
    /**
     * Set by addSeparator and cleared only by prepareMenu.
     */
    private boolean menuDirty;

    public SwtMenuBuilder(final ActionRegistry itemLookup, final boolean enabledOnly, final MenuRegistrar handlerRegistry, final Menu menu) {
        // Wraps a fixed menu in a MenuHolder provider.
        this(itemLookup, enabledOnly, handlerRegistry, new MenuHolder(menu));
    }

    public SwtMenuBuilder(final ActionRegistry itemLookup, final boolean enabledOnly, final MenuRegistrar handlerRegistry, final MenuProvider menuProvider) {
        this.menuFactory = MnemonicBuilder.create();
        this.itemLookup = itemLookup;
        this.enabledOnly = enabledOnly;
        this.menuProvider = menuProvider;
        this.handlerRegistry = handlerRegistry;
    }

    @Override
    public void addSeparator() {
        // A separator is only marked as pending; it is created before the next item, so trailing
        // or repeated separators never appear.
        this.menuDirty = true;
    }

    @Override
    public void addAction(final ActionId itemId) {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Action2 action = this.itemLookup.findAction(itemId);
        // Actions the registry does not know are skipped silently, and any pending separator stays
        // pending.
        if (action == null) {
            return;
        }
        // With enabledOnly, disabled actions are left out instead of being shown greyed.
        if (this.enabledOnly && !action.isEnabled()) {
            return;
        }
        this.addMenuItem(action, this.menuProvider.getMenu());
    }

    @Override
    public void addSubMenu(final MenuStructure menuStructure) {
        if (menuStructure == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The sub menu gets a lazy provider, so a pending separator is placed only if the sub menu
        // actually adds something.
        final MenuItem item = menuStructure.createItem(this.itemLookup, this.handlerRegistry, new LazyMenuProvider(this));
        if (item == null) {
            return;
        }
        this.menuFactory.addMenuItem(item);
    }

    @Override
    public void addLabel(final String s) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Resolve any pending separator before handler items go in.
        this.prepareMenu();
        // Without a registrar, labels add nothing.
        if (this.handlerRegistry != null) {
            this.handlerRegistry.registerMenu(s, this.menuProvider);
        }
    }

    protected void addMenuItem(final Action2 action, final Menu menu) {
        this.prepareMenu();
        final MenuItem menuItem = ButtonFactory.createMenuItem(action, menu);
        this.menuFactory.addMenuItem(menuItem);
    }

    public void buildFrom(final MenuStructure menuStructure) {
        menuStructure.visit(this);
        // Mnemonics are assigned once all items exist.
        this.menuFactory.apply();
    }

    /**
     * Creates a pending separator, but never as the first item of the menu.
     */
    final void prepareMenu() {
        if (!this.menuDirty) {
            return;
        }
        final Menu menu = this.menuProvider.getMenu();
        // Example with an empty menu and the calls separator, action A, separator, separator: only
        // A is placed. The first flag is cleared without a separator because the menu is still
        // empty, and the last two are never resolved.
        if (menu.getItemCount() > 0) {
            // Style 2 is SWT.SEPARATOR.
            new MenuItem(menu, 2);
        }
        this.menuDirty = false;
    }
}
