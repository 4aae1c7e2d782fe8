/*
 * Connects generic selection actions to a RevisionTable's rows and a SelectionContext, and pushes
 * each resulting selection back into the table before refreshing it.
 */
package talvatra;

import com.miratra.app.gui.SelectionActions;
import java.util.Collection;
import java.util.Set;

class CheckableSetAdapter extends SelectionActions {
	final RevisionTable model;
	final SelectionContext context;

	CheckableSetAdapter(SelectionContext context, RevisionTable model) {
		this.context = context;
		this.model = model;
	}

	/**
	 * All items and visible items are the same full row collection, so actions on visible items
	 * cover every row.
	 */
	@Override
	protected Collection getAllItems() {
		return model.getRows();
	}

	@Override
	protected Collection getVisibleItems() {
		return model.getRows();
	}

	@Override
	protected boolean isSelected(Object identity) {
		return context.isSelected(identity);
	}

	@Override
	protected boolean isSelectable(Object identity) {
		return context.isSelectable(identity);
	}

	/**
	 * Flips the item's current state rather than always marking it selected.
	 */
	@Override
	protected void setItemSelected(Object identity) {
		context.setSelected(identity, !context.isSelected(identity));
	}

	@Override
	protected void notifySelectionChanged(Set selectedItems) {
		model.setSelectedItems(selectedItems);
		model.fireRefresh();
	}
}
