/*
 * Builds the sort-order menu and keeps it in step with the comparator held by the source's
 * BranchComparatorOption. Every item created is remembered, so that a change of order can refresh
 * each item's check mark before the model updates its selection. sortBranch applies the current
 * order to a branch's children.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

final class SortOrderMenuBuilder {
    private final Collection menuItems;
    private final TagBrowserModel2 model;
    final TagBrowserSource source;

    public SortOrderMenuBuilder(@NotNull TagBrowserModel2 model, @NotNull TagBrowserSource source) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.menuItems = new ArrayList();
            this.model = model;
            this.source = source;
        }
    }

    public void populateMenu(@NotNull MenuBuilder menu) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Each call creates new items and adds them to the remembered list, so populating the
            // menu twice keeps the older items in that list as well.
            menu.addItem(this.createSortItem(SortOrder.sortByName));
            menu.addItem(this.createSortItem(SortOrder.sortByRevision));
        }
    }

    public void sortBranch(BranchNode branch) {
        branch.sortChildren(this.source.getBranchComparatorOption().getComparator());
    }

    private AbstractAction createSortItem(SortOrder order) {
        SortOrderMenuItem item = new SortOrderMenuItem(this, order);
        item.updateChecked();
        this.menuItems.add(item);
        return item;
    }

    final void setSortOrder(SortOrder order) {
        // The comparison is by identity. Choosing the order that is already set does nothing, so
        // no check marks are refreshed and the selection is not updated.
        if (this.source.getBranchComparatorOption().getComparator() != order) {
            this.source.getBranchComparatorOption().setComparator(order);
            Iterator iterator = this.menuItems.iterator();

            while(iterator.hasNext()) {
                SortOrderMenuItem item = (SortOrderMenuItem)iterator.next();
                item.updateChecked();
            }

            // Runs after the new comparator is stored and every check mark is updated.
            this.model.updateSelection();
        }
    }
}
