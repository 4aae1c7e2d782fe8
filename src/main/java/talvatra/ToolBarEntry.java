/*
 * Row in the toolbar editor lists: an action button with icon and label, or a separator, marked by
 * a null itemId. Equality and hashing follow the action id, so two entries for the same action are
 * equal, while each separator is equal only to itself.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

final class ToolBarEntry
{
    final ActionId itemId;
    final Image icon;
    final String label;
    private final String description;
    /**
     * Meaningful only for separators.
     */
    final boolean stretching;

    ToolBarEntry(final ActionId itemId, final Image icon, final String label, final String description, final boolean stretching) {
        this.itemId = itemId;
        this.icon = icon;
        this.label = label;
        this.description = description;
        this.stretching = stretching;
    }

    public boolean isSeparator() {
        return this.itemId == null;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o != null && this.getClass() == o.getClass()) {
            final ToolBarEntry toolBarEntry = (ToolBarEntry) o;
            // Two separators are never equal, even when both have the same stretching flag.
            return this.itemId != null && toolBarEntry.itemId != null && this.itemId.equals(toolBarEntry.itemId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Separators hash by identity, which keeps hashCode consistent with their identity-only
        // equality.
        return (this.itemId != null) ? this.itemId.hashCode() : System.identityHashCode(this);
    }
}
