/*
 * A checkable menu item for one sort order. Running it asks the menu builder to switch to that
 * order, and it is checked only while that same instance is the current comparator.
 */
package talvatra;

final class SortOrderMenuItem extends AbstractAction {
    private final SortOrder order;
    final SortOrderMenuBuilder menu;

    SortOrderMenuItem(SortOrderMenuBuilder menu, SortOrder order) {
        this.menu = menu;
        this.order = order;
        this.setText(order.getKey());
        this.setTooltip("");
        this.setEnabled(true);
        this.setVisible(true);
    }

    @Override
    protected void run() {
        this.menu.setSortOrder(this.order);
    }

    final void updateChecked() {
        this.setChecked(this.menu.source.getBranchComparatorOption().getComparator() == this.order);
    }
}
