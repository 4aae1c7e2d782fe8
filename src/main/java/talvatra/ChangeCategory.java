/*
 * Immutable label for a group of change entries: a name, an order number, whether entries filed
 * under it count as failing, and whether it is shown. Equality uses name, order and failing, while
 * hashing uses the name alone; the two stay consistent because equal categories always share a
 * name.
 */
package talvatra;

public final class ChangeCategory {

    private final String name;
    private final int order;
    private final boolean failing;
    private final boolean shown;

    public ChangeCategory(String name, int order, boolean failing, boolean shown) {
        this.name = name;
        this.order = order;
        this.failing = failing;
        this.shown = shown;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * The shown flag is left out, so two categories that differ only in it are equal, and
     * ChangeGroup.childFor treats them as the same child.
     */
    @Override
    public boolean equals(Object other) {
        if (other != null && this.getClass() == other.getClass()) {
            ChangeCategory category = (ChangeCategory) other;
            return this.name.equals(category.name) && this.order == category.order && this.failing == category.failing;
        } else {
            return false;
        }
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isFailing() {
        return this.failing;
    }

    public boolean isShown() {
        return this.shown;
    }
}
