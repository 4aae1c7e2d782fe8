/*
 * Supplies the text of the Menu Item column in the accelerator table. Each row, which must be a
 * non-null AcceleratorEntry, is shown by its name.
 */
package talvatra;

class MenuItemLabelProvider extends AbstractTextColumn {
    final AcceleratorPanel owner;

    MenuItemLabelProvider(AcceleratorPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getMenuLabel(AcceleratorEntry column) {
        if (column == null) {
            throw new IllegalArgumentException("column must not be null");
        }

        return column.getName();
    }

    @Override
    public String getText(Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException("entry must not be null");
        }

        return getMenuLabel((AcceleratorEntry) entry);
    }
}
