/*
 * Holds the SWT drag-source callbacks for one table installed by TableDragSource. dragStart asks
 * the owner to collect the rows and tells the listener whether the drag was aborted or started.
 * dragSetData fills the transfer data, and dragFinished clears the shared drag value and ends the
 * drag. The drag image taken at start is kept here and disposed on a data failure, on finish, or
 * when a new drag replaces it. The owner's dragging flag, set only after a successful start, makes
 * the completion callback fire once per started drag.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;

class DragSourceHandler extends DragSourceAdapter {
	final TableDragSource owner;

	final DragListener listener;
	final List transfers;
	final DragDataSource dataProvider;
	private Image dragImage;

	DragSourceHandler(TableDragSource owner, DragListener listener, List transfers, DragDataSource dataProvider) {
		super();
		this.owner = owner;
		this.listener = listener;
		this.transfers = transfers;
		this.dataProvider = dataProvider;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		List dragItems = owner.collectItems(event);
		if (dragItems == null) {
			if (listener != null) {
				listener.onDragAborted();
			}
			return;
		}

		TableDragSource.log.debug("drag start");

		if (dragImage != null) {
			dragImage.dispose();
		}
		dragImage = event.image;

		if (listener != null) {
			listener.onDragStarted(dragItems);
		}

		// This is set last, so dragFinished reports completion only for drags that actually
		// started.
		owner.dragging = true;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		boolean supported = false;
		for (Object transfer1 : transfers) {
			Transfer transfer = (Transfer) transfer1;
			if (transfer.isSupportedType(event.dataType)) {
				supported = true;
			}
		}
		if (!supported) {
			event.doit = false;
			if (dragImage != null) {
				dragImage.dispose();
				dragImage = null;
			}

			TableDragSource.log.debug("drag set data - error");
			return;
		}

		Object files = new String[] {""};

		if (dataProvider != null) {
			if (dataProvider.getTransfer().isSupportedType(event.dataType)) {
				// These are the rows that TableDragSource.collectItems stored at drag start.
				Object items = SharedValue.get();
				if (items instanceof List) {
					files = dataProvider.toData((List) items);
				}
			}
		}

		event.data = files;

		TableDragSource.log.debug("drag set data");
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		TableDragSource.log.debug("drag finished");

		SharedValue.clear();

		if (dragImage != null) {
			dragImage.dispose();
			dragImage = null;
		}

		if (owner.dragging && listener != null) {
			owner.dragging = false;
			listener.onDragCompleted();
		}
	}
}
