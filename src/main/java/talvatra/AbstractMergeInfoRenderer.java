/*
 * A text column whose text and order each come from a ring of methods that forward to one another.
 * For text, getText goes to toText, then describe, then format and back to getText. For order,
 * compareValues goes through compareObjects, compare, compareRevisions and compareItems back to
 * compareValues. A subclass must override at least one method in each ring, or the calls never
 * end. compareDefault stands outside the ring, so an override can forward to it. fillValue reads
 * the row through getText and getSprite through getImage.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ImageSprite;
import com.miratra.app.gui.Sprite;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows one value of each row as text and may sort the rows by it. Subclasses
 * supply the text through one of {@link #getText}, {@link #toText}, {@link #describe} or {@link #format}, and the
 * order through one of the compare methods; the others forward to it.
 *
 * @param <T> the row type; the methods take rows as Object, as the table hands them over
 */
public abstract class AbstractMergeInfoRenderer<T> extends AbstractLabelProvider {
    @NotNull
    private final String headerName;

    protected AbstractMergeInfoRenderer(@NotNull String headerName) {
        super(headerName);
        this.headerName = headerName;
    }

    /** The cell shows the column's text for the row; a null text leaves it empty. */
    @Override
    protected void fillValue(@NotNull Object row, @NotNull ActionBuilder builder) {
        final String text = getText(row);
        if (text != null) {
            builder.append(text);
        }
    }

    /** The icon shown in the row's cell before its text, or null for none. */
    @Nullable
    protected Image getImage(Object row) {
        // getImage defaults to getIcon and getIcon to null, so overriding either one is enough;
        // getSprite wraps the result for the table.
        return getIcon(row);
    }

    /** The other name of {@link #getImage}: a column overrides one of the two. */
    @Nullable
    protected Image getIcon(Object row) {
        return null;
    }

    @Nullable
    @Override
    public Sprite getSprite(@NotNull Object row) {
        final Image image = getImage(row);
        return image != null ? ImageSprite.wrap(image) : null;
    }

    @NotNull
    public final String getHeaderName() {
        return headerName;
    }

    /** Columns are left-aligned unless they override this. */
    public boolean isRightAligned() {
        return false;
    }

    public String getText(Object row) {
        return toText(row);
    }

    @SuppressWarnings("unchecked")
    public String toText(Object row) {
        // The one step that hands the row on as T. The cast is unchecked, so an override of
        // describe receives whatever object the table passed.
        return describe((T) row);
    }

    public String describe(T row) {
        return format(row);
    }

    public String format(Object row) {
        return getText(row);
    }

    /**
     * Negative when a sorts before b in ascending order; the flag tells the sorting direction.
     */
    public int compareValues(Object a, Object b, boolean ascending) {
        return compareObjects(a, b, ascending);
    }

    public int compareObjects(Object a, Object b, boolean ascending) {
        return compare(a, b, ascending);
    }

    public int compare(Object a, Object b, boolean ascending) {
        return compareRevisions(a, b, ascending);
    }

    public int compareRevisions(Object a, Object b, boolean ascending) {
        return compareItems(a, b, ascending);
    }

    public int compareItems(Object a, Object b, boolean ascending) {
        return compareValues(a, b, ascending);
    }

    /**
     * The default order: by the rows' texts, compared naturally (e.g. "a2" before "a10").
     */
    protected int compareDefault(Object a, Object b, boolean ascending) {
        // Both texts are taken through getText, so this works whichever text method the subclass
        // overrode; applyOrder then turns the result by the direction flag.
        return Comparators.applyOrder(Comparators.compareNaturally(getText(a), getText(b)), ascending);
    }
}
