/*
 * Extends Visitable so entries can be written to and read from configuration; adds a label looked
 * up through a name resolver and a way to add itself to a visitor.
 */
package talvatra;

/**
 * A menu entry that can be stored in configuration and added to a MenuVisitor.
 */
interface MenuItemDefinition extends Visitable {

    /**
     * Shared instance; MenuItemView identifies placeholders by reference to it.
     */
    MenuItemDefinition PLACEHOLDER = new NullMenuItem();

    String getLabel(NameResolver resolver);

    void addTo(MenuVisitor menuBuilder);
}
