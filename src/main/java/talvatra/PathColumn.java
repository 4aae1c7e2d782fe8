/*
 * Table column labelled "Path" that shows each row's name with the row's icon and sorts by that
 * name. The Object-typed overrides cast to ChangeListItem and delegate to the typed methods.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

final class PathColumn extends AbstractColumn {
    public PathColumn() {
        super("Path");
    }

    /**
     * The icon comes straight from the item; a null item throws NullPointerException rather than
     * IllegalArgumentException.
     */
    protected Image getIcon(final ChangeListItem item) {
        return item.getIcon();
    }

    public String getPath(final ChangeListItem item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String name = item.getName();
        // A null name throws IllegalStateException, so every value getPath returns is non-null.
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return name;
    }

    public int comparePaths(final ChangeListItem item0, final ChangeListItem item1, final boolean ascending) {
        if (item0 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (item1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Sorting reads getName() directly instead of going through getPath, so a null name is
        // handed to Comparators.compare rather than throwing; applyOrder receives the ascending
        // flag.
        return Comparators.applyOrder(Comparators.compare(item0.getName(), item1.getName()), ascending);
    }

    /**
     * The parameter's static type is Object, so the call below binds to the ChangeListItem
     * overload after the cast and does not recurse.
     */
    @Override
    protected Image getIcon(final Object obj) {
        final ChangeListItem item = (ChangeListItem) obj;
        return getIcon(item);
    }

    @Override
    public String getText(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final ChangeListItem item = (ChangeListItem) obj;
        final String path = getPath(item);
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return path;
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
        return comparePaths(item0, item1, ascending);
    }
}
