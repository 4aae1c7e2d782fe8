/*
 * Dispatcher registered on a MultiDropTarget's SWT target. It passes enter, over and drop events
 * to the owner's listeners in order and stops at the first one that sets a non-zero detail, so
 * earlier listeners take priority.
 */
package talvatra;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;

class MultiDropTargetListener implements DropTargetListener {
	final MultiDropTarget owner;

	MultiDropTargetListener(MultiDropTarget owner) {
		this.owner = owner;
	}

	@Override
	public void dropAccept(DropTargetEvent event) {}

	@Override
	public void dragLeave(DropTargetEvent event) {}

	@Override
	public void dragEnter(DropTargetEvent event) {
		// Reset to 0 (DND.DROP_NONE), so a non-zero detail can only come from a listener handling
		// this event.
		event.detail = 0;
		for (Object listener1 : owner.listeners) {
			DropTargetListener listener = (DropTargetListener) listener1;
			listener.dragEnter(event);
			if (event.detail != 0) {
				break;
			}
		}
	}

	@Override
	public void dragOperationChanged(DropTargetEvent event) {}

	@Override
	public void dragOver(DropTargetEvent event) {
		event.detail = 0;
		for (Object listener1 : owner.listeners) {
			DropTargetListener listener = (DropTargetListener) listener1;
			listener.dragOver(event);
			if (event.detail != 0) {
				break;
			}
		}
	}

	@Override
	public void drop(DropTargetEvent event) {
		for (Object listener1 : owner.listeners) {
			DropTargetListener listener = (DropTargetListener) listener1;
			listener.drop(event);
			if (event.detail != 0) {
				break;
			}
		}
	}
}
