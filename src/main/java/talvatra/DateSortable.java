/*
 * Implemented by DateFormatLabelProvider, which passes both calls on to its delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A column that shows a date of each row and sorts the rows by it.
 */
public interface DateSortable {
	String format(@NotNull Object value);

	int compare(@NotNull Object a, @NotNull Object b, boolean goBackward);
}
