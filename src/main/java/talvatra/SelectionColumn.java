/*
 * Checkbox column over change-list rows whose checked state lives on each ChangeListItem. The
 * Object-typed overrides cast their argument and call the typed overloads, which Java selects by
 * static type, so no call recurses.
 */
package talvatra;

/**
 * Checkbox column: shown checked from isSelected, enabled from isCommittable (the row is
 * committable), and toggled with setSelected.
 */
final class SelectionColumn extends SelectionContext {
    public SelectionColumn() {}

    protected boolean isSelected(final ChangeListItem item) {
        return item.isSelected();
    }

    protected boolean isSelectable(final ChangeListItem item) {
        return item.isCommittable();
    }

    /**
     * Writes straight through to the item, so the checked state is kept on the row object rather
     * than in the column.
     */
    protected void setSelected(final ChangeListItem item, final boolean selected) {
        item.setSelected(selected);
    }

    @Override
    protected boolean isSelected(final Object obj) {
        final ChangeListItem item = (ChangeListItem) obj;
        return isSelected(item);
    }

    @Override
    protected void setSelected(final Object obj, final boolean selected) {
        final ChangeListItem item = (ChangeListItem) obj;
        setSelected(item, selected);
    }

    @Override
    protected boolean isSelectable(final Object obj) {
        final ChangeListItem cl = (ChangeListItem) obj;
        return isSelectable(cl);
    }
}
