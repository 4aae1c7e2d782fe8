/*
 * Column renderer that finds each StatusEntry2's change set through the frame's current
 * ChangeSetStore and renders that set's summary. getText and compare both go through
 * getChangeSetName, so the shown text and the sort order always use the same value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Column showing the change set that holds each file, by its summary; blank for files in no change
 * set or while no project is open. Sorts by that text.
 */
final class ChangeSetNameLookup extends AbstractMergeInfoRenderer {
    private final ProjectFrame frame;

    ChangeSetNameLookup(@NotNull String title, @NotNull ProjectFrame frame) {
        super(title);
        this.frame = frame;
    }

    public String getChangeSetName(@NotNull StatusEntry2 entry) {
        final ChangeSetStore store = this.frame.getChangeSetStore();
        // Null results, here and for entries in no set, go straight into Comparators.compareValues
        // when sorting.
        if (store == null) {
            return null;
        }
        final ChangeSet changeSet = store.findFor(entry.getEntry());
        return changeSet != null ? changeSet.getSummary() : null;
    }

    @Override
    public boolean isRightAligned() {
        return true;
    }

    @Override
    public String getText(@NotNull Object element) {
        return getChangeSetName((StatusEntry2) element);
    }

    @Override
    public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
        // The direction is applied after the comparison, so ascending set to false reverses the
        // value order.
        return Comparators.applyDirection(Comparators.compareValues(getChangeSetName((StatusEntry2) element1), getChangeSetName((StatusEntry2) element2)), ascending);
    }
}
