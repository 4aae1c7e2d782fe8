package talvatra;

import java.util.Comparator;

/**
 * Orders LocalRoot items by delegating both compare and compareItems to the owner frame's
 * compareItems, so any sort follows that frame's ordering.
 */
class RowComparator implements Comparator<LocalRoot> {
    final ProjectFrame owner;

    RowComparator(ProjectFrame anIn) {
        owner = anIn;
    }

    public int compareItems(LocalRoot item1, LocalRoot item2) {
        return owner.compareItems(item1, item2);
    }

    @Override
    public int compare(LocalRoot item1, LocalRoot item2) {
        return compareItems(item1, item2);
    }
}
