package talvatra;

import java.util.Comparator;

/**
 * Orders rows by delegating to a static frame method, so sort rules live in the frame.
 */
class RowComparator implements Comparator<RowItem> {
    final ProjectFrame owner;

    RowComparator(ProjectFrame anIn) {
        owner = anIn;
    }

    /**
     * Public entry point usable without the Comparator interface; compare forwards to it.
     */
    public int compareItems(RowItem item1, RowItem item2) {
        return ProjectFrame.compareItems(owner, item1, item2);
    }

    @Override
    public int compare(RowItem item1, RowItem item2) {
        return compareItems(item1, item2);
    }
}
