/*
 * Defines three fixed content states, each with a key, a display label and a sort rank, and a
 * null-aware comparison that column renderers use to sort merged files by content or property
 * state. Instances are created only here, so callers compare them with ==.
 */
package talvatra;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.Nullable;

public final class ContentState2 implements Named {
	public static final ContentState2 CONFLICTING = new ContentState2("conflicting", "Conflicting", 0);
	public static final ContentState2 MODIFIED    = new ContentState2("modified", "Modified", 1);
	public static final ContentState2 UNCHANGED   = new ContentState2("unchanged", "Unchanged", 2);

	/**
	 * Non-null states always sort before null ones, and this null handling bypasses applyOrder, so
	 * nulls stay last in both directions. For two states, the comparison of their order values is
	 * negated before applyOrder applies the direction, so a higher order ranks ahead of a lower
	 * one before any flip.
	 */
	public static int compare(@Nullable ContentState2 thisContentState, @Nullable ContentState2 thatContentState,
		boolean ascending) {
		if (thisContentState != null) {
			if (thatContentState != null) {
				int result = -1 * Comparators.compare(thisContentState.getOrder(), thatContentState.getOrder());
				return Comparators.applyOrder(result, ascending);
			} else {
				return -1;
			}
		} else {
			return thatContentState != null ? 1 : 0;
		}
	}

	private final String key;
	private final String label;
	/**
	 * Sort rank: 0 for conflicting, 1 for modified, 2 for unchanged.
	 */
	private final int order;

	private ContentState2(String key, String label, int order) {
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
	
	private int getOrder() {
		return order;
	}
}
