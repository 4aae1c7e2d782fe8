package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Commit-root column that shows the revision's name and sorts first by filter mode, then by that
 * name. Both steps are reversed when sorting in decreasing order. A root without a revision shows
 * null text.
 */
class RootComparator
        extends AbstractMergeInfoRenderer {
    final RootsPage owner;

    RootComparator(RootsPage owner, String nameKey) {
        super(nameKey);
        this.owner = owner;
    }

    public String getDisplayName(@NotNull ChangeFilter entry) {
        LocalRoot localRoot = entry.getFilter().getRevision();
        return localRoot != null ? localRoot.getName() : null;
    }

    public int compareRoots(@NotNull ChangeFilter left, @NotNull ChangeFilter right, boolean decreasing) {
        int typeDiff = Comparators.compare(left.getMode(), right.getMode());
        // A mode difference decides unless it is zero. For example, two roots with the same mode
        // named "a" and "b" fall through to compareNames, which puts "a" first when increasing.
        int result = Comparators.applyDirection(typeDiff, decreasing);
        if (result != 0) {
            return result;
        }

        return compareNames(left, right, decreasing);
    }

    private int compareNames(@NotNull ChangeFilter left, @NotNull ChangeFilter right, boolean decreasing) {
        return Comparators.applyDirection(Comparators.compare(getDisplayName(left), getDisplayName(right)), decreasing);
    }

    @Override
    public String getText(@NotNull Object entry) {
        return getDisplayName((ChangeFilter) entry);
    }

    @Override
    public int compareValues(@NotNull Object left, @NotNull Object right, boolean decreasing) {
        return compareRoots((ChangeFilter) left, (ChangeFilter) right, decreasing);
    }
}
