/*
 * Walks menu item definitions by handing itself to each item's addTo, and the item calls back into
 * the add methods. Subclasses override those methods to build real menu entries. While addTo runs,
 * visit keeps the item in currentItem so that getCurrentItem can reach it from inside those
 * callbacks.
 */
package talvatra;

/**
 * Visitor over menu items; the add methods only check their arguments and do nothing by default.
 */
public abstract class MenuVisitor {
    /**
     * Null outside visit; getCurrentItem passes it through Log2.requireNonNull.
     */
    private MenuItemDefinition currentItem;

    protected MenuVisitor() {
    }

    MenuItemDefinition getCurrentItem() {
        // Valid only inside visit, while an item is being added.
        return Log2.requireNonNull(currentItem);
    }

    protected void addSeparator() {
    }

    protected void addAction(ActionId id) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
    }

    protected void addSubMenu(MenuStructure menu) {
        if (menu == null) {
            throw new IllegalArgumentException("menu must not be null");
        }
    }

    protected void addLabel(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
    }

    /**
     * One field holds the current item, so a visit started inside another item's addTo leaves it
     * null after returning.
     */
    void visit(MenuItemDefinition item) {
        if (item == null) {
            throw new IllegalArgumentException("item must not be null");
        }

        // The current item is set only for the duration of addTo and is always reset, even when
        // addTo throws.
        currentItem = item;
        try {
            item.addTo(this);
        } finally {
            currentItem = null;
        }
    }
}
