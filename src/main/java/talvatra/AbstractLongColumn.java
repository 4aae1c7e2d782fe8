/*
 * Base for right-aligned columns that show one nullable Long per status entry. A subclass only
 * supplies getLongValue, and both the cell text and the sort order are derived from it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractLongColumn extends AbstractMergeInfoRenderer {
	protected abstract Long getLongValue(@NotNull StatusEntry2 entry);

	protected AbstractLongColumn(String title) {
		super(title);
	}

	@NotNull
	public final String formatValue(@NotNull StatusEntry2 entry) {
		Long value = getLongValue(entry);
		// A null value renders as an empty cell rather than the text "null".
		return value == null ? "" : String.valueOf(value);
	}

	public final int compareValues(@NotNull StatusEntry2 entry1, @NotNull StatusEntry2 entry2, boolean ascending) {
		// Both null handling and the sort direction are left to NullableLongComparator.
		return NullableLongComparator.compareNullable(getLongValue(entry1), getLongValue(entry2), ascending);
	}

	@Override
	public final boolean isRightAligned() {
		return true;
	}

	@NotNull
	@Override
	public String getText(@NotNull Object element) {
		return formatValue((StatusEntry2) element);
	}

	@Override
	public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
		return compareValues((StatusEntry2) element1, (StatusEntry2) element2, ascending);
	}
}
