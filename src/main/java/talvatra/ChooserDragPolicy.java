/*
 * Drag policy shared by both chooser tables. A drag may start only from column 0, and the preview
 * comes from DragPreview.of over the dragged rows. With no data source, TableDragSource registers
 * only the string-array transfer.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Table;

class ChooserDragPolicy implements DragHandler {
	final DualTableChooser owner;

	ChooserDragPolicy(DualTableChooser owner) {
		this.owner = owner;
	}

	@Override
	public boolean isDropAllowed(Table table, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public DragPreview createPreview(List items, int x) {
		DragPreview preview = DragPreview.of(items);
		if (preview == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return preview;
	}

	@Override
	public DragDataSource getDataSource() {
		return null;
	}
}
