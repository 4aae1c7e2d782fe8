/*
 * Mutable pair of a path's PropertyMap and ItemPropsMap; both stay null until their setters run,
 * so readers must allow null.
 */
package talvatra;

class PathProperties {
    private PropertyMap properties;
    private ItemPropsMap details;

    public PropertyMap getProperties() {
        return this.properties;
    }

    public ItemPropsMap getDetails() {
        return this.details;
    }

    public void setProperties(PropertyMap properties) {
        this.properties = properties;
    }

    public void setDetails(ItemPropsMap details) {
        this.details = details;
    }
}
