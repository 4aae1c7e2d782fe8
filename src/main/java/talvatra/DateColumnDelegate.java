/*
 * Formats and compares a column's dates. Each value is turned into a date through the column's
 * parseDate, and the date is formatted through the settings model with the formats from the format
 * source. The attached table is redrawn whenever the model reports a change. The table reference
 * is set from outside while the column is attached and cleared when it is detached.
 */
package talvatra;

import java.util.Date;

import com.miratra.app.gui.ChangeListener;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats the dates of a {@link DateFormatLabelProvider} with the date formats of the preferences
 * and sorts rows by the date itself, rows without a date first. When the date display settings
 * change, the attached table is redrawn so the new format shows at once.
 */
final class DateColumnDelegate implements DateDelegate {
	@NotNull
	private final DateFormatLabelProvider column;
	@NotNull
	private final FormatSource formatSource;
	@Nullable
	private Table table;

	DateColumnDelegate(@NotNull DateFormatLabelProvider column, @NotNull FormatSource formatSource) {
		this.column = column;
		this.formatSource = formatSource;
		// The listener only triggers a redraw; the new format shows because format reads the
		// layout again on every call.
		formatSource.getModel().addListener(new ChangeListener() {
			@Override
			public void changed(Object source) {
				redraw();
			}
		});
	}

	/**
	 * Empty text for a row without a date.
	 */
	@Override
	public String format(@NotNull Object value) {
		final Date date = column.parseDate(value);
		if (date == null) {
			return "";
		}
		// Read once per call so both callbacks use the same provider; the model decides which of
		// the two callbacks runs.
		final DateFormatProvider formats = formatSource.getLayout();
		return formatSource.getModel().format(date, new DateFormatter() {
			@Override
			public String formatDateTime(Date dateTime) {
				return formats.getDateTimeFormat().format(dateTime);
			}

			@Override
			public String formatTime(Date time) {
				return formats.getTimeFormat().format(time);
			}
		});
	}

	/**
	 * The flag is the sort direction of the table, true for ascending.
	 */
	@Override
	public int compare(@NotNull Object a, @NotNull Object b, boolean ascending) {
		return Comparators.applyDirection(Comparators.compare((Object) column.parseDate(a), (Object) column.parseDate(b)), ascending);
	}

	@Override
	public void setTable(@Nullable Table table) {
		this.table = table;
	}

	private void redraw() {
		// Read into a local so the null check, the disposed check and the redraw all use the same
		// reference, even if setTable runs in between.
		final Table current = table;
		if (current != null && !current.isDisposed()) {
			current.redraw();
		}
	}
}
