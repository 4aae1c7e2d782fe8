/*
 * Base class for the name column. The constructor fixes the column title; subclasses supply only
 * iconFor for their row type, and the text comes from the shared labeler.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The "Name" table column: a row's icon, chosen by the subclass for rows of type T, followed by the
 * labeler's text, which the rows also sort by.
 */
public abstract class TreeImageProvider<T> extends AbstractColumn {
    @NotNull
    private final NodeLabeler labeler;

    protected TreeImageProvider(@NotNull NodeLabeler labeler) {
        super(CommonStrings.nameLabel());
        this.labeler = labeler;
    }

    protected abstract Image iconFor(T node);

    @Override
    @SuppressWarnings("unchecked")
    protected final Image getIcon(@NotNull Object row) {
        // The cast to T is unchecked, so a row of another type fails only when iconFor uses it as
        // T.
        return iconFor((T) row);
    }

    @Override
    public String getText(@NotNull Object row) {
        return labeler.getLabel(row);
    }

    /**
     * The table's first column, which stays left-aligned; the rows still sort by it.
     */
    @Override
    public boolean isRightAligned() {
        return false;
    }
}
