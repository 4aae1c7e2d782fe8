/*
 * Menu item definition that contributes nothing: its label is null, addTo adds nothing to the
 * builder, and toString gives "placeholder". Both accept methods check their argument and then
 * throw IllegalAccessError, so this item cannot be written to or read from configuration.
 */
package talvatra;

final class NullMenuItem implements MenuItemDefinition {

    @Override
    public String getLabel(NameResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resolver must not be null");
        }

        return null;
    }

    @Override
    public void addTo(MenuVisitor menuBuilder) {
        if (menuBuilder == null) {
            throw new IllegalArgumentException("menuBuilder must not be null");
        }
    }

    @Override
    public void accept(ConfigWriter config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        throw new IllegalAccessError();
    }

    @Override
    public void accept(ConfigReader config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        throw new IllegalAccessError();
    }

    @Override
    public String toString() {
        return "placeholder";
    }
}
