/*
 * Table column labelled "Ext." whose text and sort order both come from each row's getTooltip()
 * value. The Object-typed overrides cast to ChangeListItem and delegate to the typed methods, so
 * the shown text and the sort key agree.
 */
package talvatra;

final class ExtensionColumn extends AbstractMergeInfoRenderer {
    public ExtensionColumn() {
        super("Ext.");
    }

    public String getExtension(final ChangeListItem item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return item.getTooltip();
    }

    public int compareExtensions(final ChangeListItem item0, final ChangeListItem item1, final boolean ascending) {
        if (item0 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (item1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Sorting compares the same tooltip strings the column shows; applyOrder receives the
        // ascending flag to set the direction.
        return Comparators.applyOrder(Comparators.compare(item0.getTooltip(), item1.getTooltip()), ascending);
    }

    @Override
    public String getText(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Any argument other than a ChangeListItem throws ClassCastException here.
        final ChangeListItem item = (ChangeListItem) obj;
        return getExtension(item);
    }

    @Override
    public int compare(final Object obj0, final Object obj1, final boolean ascending) {
        if (obj0 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (obj1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final ChangeListItem item0 = (ChangeListItem) obj0;
        final ChangeListItem item1 = (ChangeListItem) obj1;
        return compareExtensions(item0, item1, ascending);
    }
}
