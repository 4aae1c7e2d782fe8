/*
 * A self-drawn, read-only, left-aligned column. It adds no listeners to the table, fills neither
 * the cell builder nor the table item, and offers no comparator, so all it shows comes from
 * measure and paint. onMouseDown forwards to measure and onMouseUp to paint, with the same event
 * and item; getText is the only text the column exposes.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.RowComparator;
import com.miratra.app.gui.TableHandler;

/**
 * Column whose cells are drawn by the column itself: subclasses measure and paint each row, and
 * give its text form (used for copying and searching). The column does not sort.
 */
public abstract class AbstractRowRenderer implements TableHandler {
    @NotNull
    private final String name;

    protected AbstractRowRenderer(@NotNull String name) {
        this.name = name;
    }

    /**
     * Sets the event's width and height to the size the row needs.
     */
    protected abstract void measure(@NotNull Event event, @NotNull Object item);

    /**
     * Draws the row into the event's GC at the event's position.
     */
    protected abstract void paint(@NotNull Event event, @NotNull Object item);

    @Override
    public abstract String getText(Object item);

    /**
     * Nothing is registered, so removeListener has nothing to undo.
     */
    @Override
    public void addListener(RevisionTable table) {
    }

    @Override
    public void removeListener(RevisionTable table) {
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isRightAligned() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * None: the column does not sort.
     */
    @Override
    public RowComparator getComparator() {
        // Null, so callers that sort must treat this column as one that cannot be sorted.
        return null;
    }

    /**
     * Left empty, since the cell's content comes only from paint.
     */
    @Override
    public void drawCell(Object item, int column, ActionBuilder cellBuilder) {
    }

    /**
     * The item gets no text of its own, so that only what paint draws shows.
     */
    @Override
    public void updateItem(TableItem tableItem, int column, Object item) {
    }

    /**
     * Measuring.
     */
    @Override
    public void onMouseDown(Event event, Object item) {
        measure(event, item);
    }

    /**
     * Painting.
     */
    @Override
    public void onMouseUp(Event event, Object item) {
        paint(event, item);
    }
}
