/*
 * Insert policy for a two-list chooser. A drop either reorders items already in the right list or
 * moves items from the left list into it. canInsert checks the target index and that each item
 * belongs to one of the two lists. insertAt then reorders under a locked notifier or transfers the
 * filtered items, and tells the right table what was added.
 */
package talvatra;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class ListItemMover implements InsertPolicy {
	final DualTableChooser model;

	ListItemMover(DualTableChooser model) {
		this.model = model;
	}

	@Override
	public boolean canInsert(@NotNull List items, int index) {
		// Precondition: at least one item is being dropped.
		Log2.assertTrue(items.size() > 0);

		List rightList = model.rightModel.getItems();
		List leftList = model.leftModel.getItems();

		if (!Ranges.isInRangeLong(0, index, rightList.size()))
			return false;

		for (Object item : items) {
			if (item == null)
				return false;

			// An item already in the right list is rejected when the index falls in the range
			// itemIndex..itemIndex+1 around its own slot.
			int itemIndex = rightList.indexOf(item);
			if (itemIndex >= 0) {
				if (Ranges.isInRangeLong(itemIndex, index, itemIndex + 1))
					return false;
			} else {
				// Items found in neither list make the whole drop invalid.
				itemIndex = leftList.indexOf(item);
				if (itemIndex < 0)
					return false;
			}
		}
		return true;
	}

	@Override
	public void insertAt(@NotNull List items, int index) {
		Log2.assertTrue(items.size() > 0 && !items.contains(null));

		ObservableList rightItems = model.rightModel.getItems();
		// If every item is already on the right, this is a reorder; otherwise all of them must
		// come from the left list.
		if (rightItems.containsAll(items)) {
			Log2.assertTrue(Ranges.isInRangeLong(0, index, rightItems.size()));

			// An index equal to the size means appending, so there is no item to anchor on and
			// null marks the end.
			Object marker = index < rightItems.size() ? rightItems.get(index) : null;
			// The anchor must not be one of the moved items, or removing them would lose it.
			Log2.assertTrue(!items.contains(marker));

			// The finally block unlocks the notifier even if the remove or the add throws.
			rightItems.getNotifier().lock();
			try {
				rightItems.removeAll(items);
				// Indices shift after removal, so the insertion point is found again through the
				// anchor. Example: moving a to index 3 in [a,b,c,d] makes d the anchor; after
				// removal [b,c,d] d sits at 2, giving [b,c,a,d].
				int markerIndex = marker != null ? rightItems.indexOf(marker) : rightItems.size();
				Log2.assertTrue(markerIndex >= 0);
				rightItems.addAll(markerIndex, model.copyList(items));
			} finally {
				rightItems.getNotifier().unlock();
			}
			model.rightTable.notifyItemsAdded(items);
		} else {
			ObservableList leftItems = model.leftModel.getItems();
			Log2.assertTrue(leftItems.containsAll(items));

			// Only what filterExcluded returns for a copy of the items leaves the left list and is
			// inserted at index on the right.
			Collection filtered = model.filterExcluded(model.copyList(items));
			leftItems.removeAll(filtered);
			rightItems.addAll(index, filtered);
			model.rightTable.notifyItemsAdded(filtered);
		}
	}

	@Override
	public boolean canMove(@NotNull List items, int fromIndex, int toIndex) {
		// This policy never allows a move.
		return false;
	}

	@Override
	public void moveTo(@NotNull List items, int oldIndex, int newIndex) {

	}
}
