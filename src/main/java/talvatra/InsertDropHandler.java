/*
 * Drop handler for an ordered table that either inserts dropped items between rows or drops them
 * onto one row, as the InsertPolicy allows. evaluateDrop records insertIndex or hoverIndex and
 * returns a code, and performDrop acts on whichever field is non-negative. After evaluateDrop at
 * most one of the two fields is non-negative, because the other is set to -1.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class InsertDropHandler extends DropHandler {
	private final InsertPolicy policy;

	private int insertIndex;
	private int hoverIndex;

	/**
	 * Installs a drop handler on the given table.
	 */
	public static void install(RevisionTable tableView, InsertPolicy dropPolicy) {
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dropPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		new InsertDropHandler(tableView, dropPolicy);
	}

	private InsertDropHandler(RevisionTable tableView, InsertPolicy dropPolicy) {
		super(tableView);
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dropPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Asserts that the table is not sortable, because the insert and hover indexes come from
		// the displayed row positions.
		Log2.assertTrue(!tableView.isSortable());
		this.policy = dropPolicy;
	}

	@Override
	protected int evaluateDrop(List items, Point targetOffset, RevisionTable target) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetOffset == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		Table table = (Table) target.getControl();

		TableItem item = table.getItem(targetOffset);
		int targetIndex = -1;
		if (item != null) {
			targetIndex = table.indexOf(item);
			// A row the policy will not accept as a move target counts as no row.
			if (!policy.canMove(items, targetIndex, targetOffset.x)) {
				// failed move on target
				targetIndex = -1;
			}
		}

		// The sign encodes the half of the row. A value of 3 means before row 3, and -4 means
		// after row 3, which becomes insertIndex 4.
		int tmpInsertIndex = computeInsertIndex(targetOffset, table);
		insertIndex = tmpInsertIndex >= 0 ? tmpInsertIndex : -tmpInsertIndex;
		Log2.assertTrue(insertIndex >= 0);

		if (policy.canInsert(items, insertIndex)) {
			if (targetIndex >= 0 && item != null) {
				// possible move?
				Rectangle bounds = item.getBounds();

				// only the middle third of the item moves onto it
				int range = bounds.height / 3;
				// Example: a 30-pixel row gives a range of 10. Only a pointer between 10 and 20
				// pixels below the row top drops onto the row; the outer thirds insert.
				if (Ranges.isInRangeLong(bounds.y + range, targetOffset.y, bounds.y + bounds.height - range)) {
					hoverIndex = targetIndex;
					insertIndex = -1;
					return 1;
				}
			}

			hoverIndex = -1;
			// Returns 2 when computeInsertIndex gave a non-negative index, and 4 when it gave a
			// negative one (the lower half of a row, or below the last row).
			return tmpInsertIndex >= 0 ? 2 : 4;
		}

		// The insert was refused, so this falls back to dropping onto the row under the pointer,
		// if the policy accepted it.
		insertIndex = -1;
		hoverIndex = targetIndex;
		if (targetIndex >= 0) {
			return 1;
		}
		return 0;
	}

	@Override
	protected void performDrop(List items, int operation, RevisionTable target) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (insertIndex >= 0) {
			// An insert index may equal the item count, which appends, but must not exceed it.
			if (insertIndex > target.getItemCount()) {
				// reject
				return;
			}
			policy.insertAt(items, insertIndex);
		} else if (hoverIndex >= 0) {
			if (hoverIndex >= target.getItemCount()) {
				// reject
				return;
			}
			policy.moveTo(items, hoverIndex, operation);
		}
	}

	/**
	 * Returns i for the upper half of row i and -(i + 1) for its lower half. Off the rows, it
	 * returns 0 for an empty table or for a point above the last row's bottom. Otherwise it
	 * returns -(last + 1): with 5 rows, a point below them gives -5, which becomes insert index 5.
	 */
	private int computeInsertIndex(Point targetOffset, Table table) {
		TableItem item = table.getItem(targetOffset);
		if (item != null) {
			int targetIndex = table.indexOf(item);
			Log2.assertTrue(targetIndex >= 0);

			Rectangle bounds = item.getBounds();
			if (targetOffset.y > bounds.y + bounds.height / 2) {
				return -targetIndex - 1; // lower half
			}
			return targetIndex; // upper half
		}
		int numItem = table.getItemCount();
		if (numItem == 0) {
			return 0;
		}
		int lastIndex = numItem - 1;
		Rectangle bounds = table.getItem(lastIndex).getBounds();
		if (targetOffset.y < bounds.y + bounds.height) {
			return 0;
		}
		return -lastIndex - 1;
	}
}
