/*
 * Menu item definition for a separator: it adds a separator to the menu builder and shows "----"
 * as its label. It holds no state, so both accept methods only check their argument and read or
 * write nothing. create is equivalent to the public constructor.
 */
package talvatra;

final class SeparatorMenuItem implements MenuItemDefinition {
    public static SeparatorMenuItem create() {
        return new SeparatorMenuItem();
    }

    public SeparatorMenuItem() {
    }

    @Override
    public String getLabel(NameResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resolver must not be null");
        }

        return "----";
    }

    @Override
    public void addTo(MenuVisitor menuBuilder) {
        if (menuBuilder == null) {
            throw new IllegalArgumentException("menuBuilder must not be null");
        }

        menuBuilder.addSeparator();
    }

    @Override
    public String toString() {
        return "separator";
    }

    @Override
    public void accept(ConfigWriter config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
    }

    @Override
    public void accept(ConfigReader config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
    }
}
