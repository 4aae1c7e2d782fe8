/*
 * Makes a RevisionTable a drag source for its selected rows. install builds the transfer list,
 * always the string-array transfer plus the policy's data source transfer if it has one, and
 * registers a DragSourceHandler with it. At drag start the handler calls collectItems, which
 * decides whether the drag may begin and stores the rows in SharedValue for dragSetData to read.
 * The handler sets the dragging flag on start and clears it on finish.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class TableDragSource {
	static final Logger2 log = Loggers.getLogger("q.table.dnd");

	private final RevisionTable tableView;
	private final DragHandler dragPolicy;

	boolean dragging;

	public static void install(RevisionTable tableView, int operations, DragHandler dragPolicy) {
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dragPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// With no listener, aborts, starts and completions are not reported.
		install(tableView, operations, dragPolicy, null);
	}

	public static void install(RevisionTable tableView, int operations, DragHandler dragPolicy, DragListener dragListener) {
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dragPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		new TableDragSource(tableView, dragPolicy, operations, dragListener);
	}

	private TableDragSource(RevisionTable tableView, DragHandler dragPolicy,
							int operations, DragListener dragListener) {
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dragPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.tableView = tableView;
		this.dragPolicy = dragPolicy;

		List<Transfer> transfers = new ArrayList<>(2);
		transfers.add(StringArrayTransfer.getInstance());

		DragDataSource dataProvider = dragPolicy.getDataSource();
		if (dataProvider != null) {
			transfers.add(dataProvider.getTransfer());
		}

		tableView.addDragSource(operations, transfers.toArray(new Transfer[transfers.size()]),
				new DragSourceHandler(this, dragListener, transfers, dataProvider));
	}

	final List collectItems(DragSourceEvent event) {
		// Cancelled up front so that each early return below refuses the drag. Only the full path
		// sets it back to true.
		event.doit = false;

		Table table = tableView.getTable();
		TableItem item = table.getItem(new Point(event.x, event.y));
		if (item == null) {
			return null;
		}

		boolean valid = false;
		// The pointer must lie in a cell whose column the policy allows; ChooserDragPolicy allows
		// only column 0.
		for (int i = 0; i <= tableView.getColumns().size(); i++) {
			if (item.getBounds(i).contains(event.x, event.y) && dragPolicy.isDropAllowed(table, i)) {
				valid = true;
				break;
			}
		}
		if (!valid) {
			return null;
		}

		List items = tableView.getSelectedRows();
		if (items.isEmpty()) {
			return null;
		}

		DragPreview preview = dragPolicy.createPreview(items, event.x);
		List dragItems = preview.getItems();

		if (dragItems.isEmpty()) {
			return null;
		}

		Image image = preview.getImage();
		if (image != null) {
			event.image = image;
			// The preview's size is used as the image's offset from the pointer.
			event.offsetX = preview.getWidth();
			event.offsetY = preview.getHeight();
		}

		// dragSetData reads this value later, and DragSourceHandler.dragFinished clears it.
		SharedValue.set(dragItems);
		event.doit = true;
		return dragItems;
	}
}
