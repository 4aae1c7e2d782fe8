/*
 * SWT drop target for a table: the constructor registers the handler for string-array drops.
 * dragEnter and dragOver turn the subclass's verdict into feedback and a move-or-none operation,
 * and drop hands the items over. The items are read from SharedValue rather than from the event
 * data.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Takes items dragged onto a table view. The dragged items are passed through SharedValue;
 * subclasses judge a drop at a point of the table and perform it.
 */
public abstract class DropHandler extends DropTargetAdapter {
    @NotNull
    private final RevisionTable tableView;

    protected DropHandler(@NotNull RevisionTable tableView) {
        this.tableView = tableView;
        // Because registration happens in the constructor, the handler receives drag events as
        // soon as it is created.
        MultiDropTarget.addListener((Table) tableView.getControl(), StringArrayTransfer.getInstance(), this);
    }

    /**
     * The drop feedback for the items at the given point of the table, one of DND.FEEDBACK_SELECT,
     * DND.FEEDBACK_INSERT_BEFORE and DND.FEEDBACK_INSERT_AFTER, or 0 if the items may not be
     * dropped there.
     */
    protected abstract int evaluateDrop(@NotNull List items, @NotNull Point targetOffset, @NotNull RevisionTable target);

    protected abstract void performDrop(@NotNull List items, int operation, @NotNull RevisionTable target);

    @Override
    public void dragEnter(DropTargetEvent event) {
        evaluate(event);
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        evaluate(event);
    }

    @Override
    public void drop(DropTargetEvent event) {
        final List items = getDraggedItems();
        if (items.isEmpty()) {
            return;
        }
        performDrop(items, event.detail, tableView);
    }

    private void evaluate(DropTargetEvent event) {
        final List items = getDraggedItems();
        final int feedback;
        if (items.isEmpty()) {
            feedback = 0;
        } else {
            // The event's x and y are display coordinates; converting them gives the point
            // relative to the table that evaluateDrop expects.
            final Point offset = tableView.getControl().toControl(event.x, event.y);
            feedback = evaluateDrop(items, offset, tableView);
        }
        // Scroll feedback is always added so the table can scroll at its edges. A verdict of
        // FEEDBACK_INSERT_BEFORE gives INSERT_BEFORE plus SCROLL with DROP_MOVE, and a verdict of
        // 0 gives SCROLL alone with DROP_NONE.
        event.feedback = feedback | DND.FEEDBACK_SCROLL;
        event.detail = feedback != 0 ? DND.DROP_MOVE : DND.DROP_NONE;
    }

    /**
     * SharedValue holds either one item or a list of them.
     */
    @NotNull
    private static List getDraggedItems() {
        final Object value = SharedValue.get();
        if (value instanceof List) {
            return (List) value;
        }
        // null becomes an empty list, and any other single value becomes a one-element list.
        return value != null ? Collections.singletonList(value) : Collections.emptyList();
    }
}
