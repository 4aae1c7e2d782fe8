/*
 * Implemented by DateColumnDelegate; DateFormatLabelProvider forwards format and compare to it and
 * calls setTable on attach and detach.
 */
package talvatra;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats and sorts the dates of a date column; it is told the table the column is attached to.
 */
public interface DateDelegate {
	String format(@NotNull Object value);

	int compare(@NotNull Object a, @NotNull Object b, boolean goBackward);

	/**
	 * Null when the column is detached.
	 */
	void setTable(@Nullable Table table);
}
