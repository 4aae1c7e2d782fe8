package talvatra;

/**
 * A menu entry that can be stored in configuration and added to a MenuBuilder2.
 */
interface MenuItem2 extends Visitable {

    /**
     * Shared instance; MenuItemView identifies placeholders by reference to it.
     */
    MenuItem2 PLACEHOLDER = new NullMenuItem();

    String getLabel(NameResolver resolver);

    void addTo(MenuBuilder2 menuBuilder);
}
