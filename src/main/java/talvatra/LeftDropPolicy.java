/*
 * Drop policy for the left table. It accepts only items dragged back from the right list and moves
 * them left through the owner's addToLeft.
 */
package talvatra;

import java.util.List;

class LeftDropPolicy implements DropPolicy {
	final DualTableChooser owner;

	LeftDropPolicy(DualTableChooser owner) {
		this.owner = owner;
	}

	@Override
	public boolean canDrop(List dndItems) {
		if (dndItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Log2.assertTrue(!(dndItems.size() <= 0));
		List leftList = this.owner.leftModel.getItems();
		List rightList = this.owner.rightModel.getItems();

		// Rejects the whole drop if any item is null, already on the left, or not on the right.
		for (Object dndItem : dndItems) {
			if (dndItem == null) {
				return false;
			}
			if (leftList.contains(dndItem)) {
				return false;
			}
			if (!rightList.contains(dndItem)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void drop(List dndItems) {
		if (dndItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Log2.assertTrue((dndItems.size() > 0) && !dndItems.contains(null));
		List rightList = this.owner.rightModel.getItems();
		// This is checked again at drop time. If any item is missing, the right list is left
		// untouched.
		if (!rightList.containsAll(dndItems)) {
			DualTableChooser.log.error("Can't drop");
			DualTableChooser.log.error(rightList);
			DualTableChooser.log.error(dndItems);
			return;
		}
		rightList.removeAll(dndItems);
		this.owner.addToLeft(DualTableChooser.copyList(dndItems));
	}
}
