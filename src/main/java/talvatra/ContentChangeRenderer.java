/*
 * Shows each row's property name; the column title comes from the shared label constant, which is
 * read once when the class loads.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Property table column showing the property name.
 */
final class ContentChangeRenderer extends AbstractStringLabelProvider {
    public static final String label = PropertyDialogStrings.getNameColumn();

    ContentChangeRenderer() {
        super(label);
    }

    @Override
    protected String getText2(@NotNull Object value) {
        return ((ContentRecord) value).getName();
    }
}
