/*
 * Labels and orders property rows by how their value changed, classifying each row afresh through
 * ContentChange.classify on every call.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Property table column showing how the value changed; sorts added, removed, modified and then
 * unchanged rows.
 */
final class ContentChangeComparator extends AbstractStringLabelProvider {
    ContentChangeComparator() {
        super(PropertyDialogStrings.getStateColumn());
    }

    @Override
    protected String getText2(@NotNull Object value) {
        final ContentChange change = ContentChange.classify((ContentRecord) value);
        // Unchanged rows get an empty cell; every other row shows the change's name.
        return change == ContentChange.unchanged ? "" : change.getName();
    }

    @Override
    public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean ascending) {
        return Comparators.applyOrder(Integer.compare(rank(obj1), rank(obj2)), ascending);
    }

    private static int rank(@NotNull Object value) {
        final ContentChange change = ContentChange.classify((ContentRecord) value);
        // Example: an added row ranks 0 and a modified one 2, so ascending order puts added first;
        // applyOrder flips the result for descending.
        return change == ContentChange.added ? 0 : change == ContentChange.removed ? 1 : change == ContentChange.modified ? 2 : 3;
    }
}
