/*
 * Menu item definition that embeds a whole MenuStructure as a submenu. addTo hands the structure
 * to the builder, and the label and toString come from the structure's name. The structure is
 * persisted as the node "subMenu". The no-argument constructor leaves the menu null for
 * accept(ConfigReader) to fill, and the label and toString methods need it to be set.
 */
package talvatra;

final class SubMenuItem implements MenuItemDefinition {
    private MenuStructure menu;

    public SubMenuItem() {
    }

    public SubMenuItem(MenuStructure menu) {
        this.menu = menu;
    }

    @Override
    public String getLabel(NameResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resolver must not be null");
        }

        return menu.getName();
    }

    @Override
    public void addTo(MenuVisitor menuBuilder) {
        if (menuBuilder == null) {
            throw new IllegalArgumentException("menuBuilder must not be null");
        }

        menuBuilder.addSubMenu(menu);
    }

    @Override
    public String toString() {
        return "menu " + menu.getName();
    }

    public MenuStructure getMenu() {
        return menu;
    }

    @Override
    public void accept(ConfigWriter config) throws ConfigException {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        config.setNode("subMenu", menu);
    }

    @Override
    public void accept(ConfigReader config) throws ConfigException {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        // A missing node is read as null and rejected with CloneException, so a successful read
        // always leaves a menu set.
        menu = (MenuStructure) config.getNode("subMenu", (Visitable) null);
        if (menu == null) {
            throw new CloneException("subMenu expected");
        }
    }
}
