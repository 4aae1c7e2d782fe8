package talvatra;

import java.util.List;

/**
 * Listener interface for the drag-and-drop source, see {@link TableDragSource#install}.
 */
public interface DragListener {
	/**
	 * Called when a drag is refused at start.
	 */
	void onDragAborted();

	void onDragStarted(List dragItems);

	void onDragCompleted();

}
