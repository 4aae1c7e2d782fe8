/*
 * Orders change items for display. MissingItem and SmartMoveItem instances go after all other
 * items, and within each of the two groups items are ordered by their target locations using the
 * shared LocalRootComparator.
 */
package talvatra;

import java.util.Comparator;

public final class ChangeItemComparator implements Comparator {

    private static final LocalRootComparator collator = LocalRootComparator.INSTANCE;

    // Missing and smart-move items sort after all other items.
    public int compareItems(ChangeItem first, ChangeItem second) {
        if (!(first instanceof MissingItem) && !(first instanceof SmartMoveItem)) {
            if (second instanceof MissingItem || second instanceof SmartMoveItem)
                return -1;
        } else if (!(second instanceof MissingItem) && !(second instanceof SmartMoveItem))
            return 1;

        // Reached when both items are in the same group, for example two missing items, so the
        // location alone decides.
        return collator.compare(first.getPath().getLocation(), second.getPath().getLocation());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // The raw Comparator accepts any Object, so a non-ChangeItem argument throws
        // ClassCastException at this cast.
        return compareItems((ChangeItem)obj1, (ChangeItem)obj2);
    }
}
