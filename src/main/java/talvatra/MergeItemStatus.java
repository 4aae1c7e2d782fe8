/*
 * A fixed set of merge result statuses. fromNotifyInformation maps a Subversion client
 * notification to one of them, and compare orders them for sorting by their order values. getName
 * gives the display label and toString the lowercase key.
 */
package talvatra;

import com.miratra.app.gui.Named;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.Nullable;

public final class MergeItemStatus implements Named {
	/**
	 * Order values drive sorting. With the inverted comparison, UNCHANGED (4) ranks first and
	 * SKIPPED (0) last before applyOrder.
	 */
	public static final MergeItemStatus SKIPPED   = new MergeItemStatus("skipped", "Skipped", 0);
	public static final MergeItemStatus MODIFIED  = new MergeItemStatus("modified", "Modified", 1);
	public static final MergeItemStatus ADDED     = new MergeItemStatus("added", "Added", 2);
	public static final MergeItemStatus REMOVED   = new MergeItemStatus("removed", "Removed", 3);
	public static final MergeItemStatus UNCHANGED = new MergeItemStatus("unchanged", "Unchanged", 4);

	/**
	 * The unchanged-update check runs first and wins over any action.
	 */
	public static MergeItemStatus fromNotifyInformation(ClientNotifyInformation notifyInfo) {
		if (TreeLogNotifier.isUnchangedUpdate(notifyInfo)) {
			return UNCHANGED;
		}

		ClientNotifyInformation.Action action = notifyInfo.getAction();
		// Add and update_add map to ADDED, delete and update_delete to REMOVED, skip and
		// tree_conflict to SKIPPED. Every other action counts as MODIFIED.
		if (action == ClientNotifyInformation.Action.add
		  || action == ClientNotifyInformation.Action.update_add)
		{
			return ADDED;
		} else if (action == ClientNotifyInformation.Action.delete
		  || action == ClientNotifyInformation.Action.update_delete)
		{
			return REMOVED;
		} else if (action == ClientNotifyInformation.Action.skip
		  || action == ClientNotifyInformation.Action.tree_conflict)
		{
			return SKIPPED;
		} else {
			return MODIFIED;
		}
	}

	/**
	 * A non-null status always sorts before null, whatever the direction, because those branches
	 * return before applyOrder.
	 */
	public static int compare(@Nullable MergeItemStatus thisStatus, @Nullable MergeItemStatus thatStatus, boolean ascending) {
		if (thisStatus != null) {
			if (thatStatus != null) {
				// The order values are compared and the sign is flipped, so the higher order gives
				// the negative result; applyOrder then applies the direction.
				int result = -1 * Comparators.compare(thisStatus.order, thatStatus.order);
				return Comparators.applyOrder(result, ascending);
			} else {
				return -1;
			}
		} else {
			// Two nulls compare as equal.
			return thatStatus != null ? 1 : 0;
		}
	}

	/**
	 * For example, ADDED prints as "added" through toString and shows as "Added" through getName.
	 */
	private final String key;
	private final String label;
	private final int order;

	/**
	 * Private, so the five constants are the only instances and statuses can be compared with ==.
	 */
	private MergeItemStatus(String key, String label, int order) {
		this.key = key;
		this.label = label;
		this.order = order;
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public String toString() {
		return key;
	}
}
