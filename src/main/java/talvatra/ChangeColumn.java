/*
 * Table column labelled "Change" that renders, colours and sorts change-list rows by their status.
 * The Object-typed overrides cast to ChangeListItem and delegate to the typed methods. Rows whose
 * root item is uncommittable also get a red description in parentheses after the status label.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;
import com.miratra.app.gui.ColorValue;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.Sprites;

final class ChangeColumn extends AbstractLabelProvider {
    public ChangeColumn() {
        super("Change");
    }

    public void renderChange(final ChangeListItem item, final ActionBuilder builder) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final ChangeItem root = item.getRoot();
        builder.append(item.getStatus().getLabel());

        // Only uncommittable roots add the suffix, giving the status label, then " (", the red
        // description and ")"; other rows show just the label.
        if (root instanceof UncommittableItem) {
            final UncommittableItem specialItem = (UncommittableItem) root;

            builder.append(" (");
            // The builder's current colour is saved and restored around describe(), so only the
            // text it writes is red and later appends keep the earlier colour.
            final ColorSpec previous = builder.getColor();
            builder.setColor(new ColorSpec(ColorValue.RED));
            specialItem.describe(builder);
            builder.setColor(previous);
            builder.append(")");
        }
    }

    public Sprite getChangeAlignment(final ChangeListItem item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return Sprites.create(item.getStatus().getColor());
    }

    public int compareChanges(final ChangeListItem item0, final ChangeListItem item1, final boolean ascending) {
        if (item0 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (item1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Rows are ordered by the status sort key, not by the label text; applyOrder is given the
        // ascending flag to match the sort direction.
        return Comparators.applyOrder(Comparators.compare(item0.getStatus().getSortKey(), item1.getStatus().getSortKey()), ascending);
    }

    @Override
    public Sprite getSprite(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The cast throws ClassCastException if the table passes anything other than a
        // ChangeListItem.
        final ChangeListItem item = (ChangeListItem) obj;
        return getChangeAlignment(item);
    }

    @Override
    public void fillValue(final Object element, final ActionBuilder builder) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final ChangeListItem item = (ChangeListItem) element;
        renderChange(item, builder);
    }

    @Override
    public int compare(final Object element0, final Object element1, final boolean ascending) {
        if (element0 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (element1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final ChangeListItem item0 = (ChangeListItem) element0;
        final ChangeListItem item1 = (ChangeListItem) element1;
        return compareChanges(item0, item1, ascending);
    }
}
