package talvatra;

import java.util.Date;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column showing a date of each row, formatted with the date formats chosen in the preferences;
 * rows sort by the date itself, rows without a date first.
 */
public abstract class DateFormatLabelProvider extends AbstractLabelProvider {
	@NotNull
	private final FormatSource formatSource;

	protected DateFormatLabelProvider(@NotNull String name, @NotNull FormatSource formatSource) {
		super(name);
		this.formatSource = formatSource;
	}

	/**
	 * The date shown for the row, or null when the row has none.
	 */
	@Nullable
	protected abstract Date parseDate(@NotNull Object obj);

	@Override
	protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt) {
		final Date date = parseDate(obj);
		if (date != null) {
			rt.append(formatDate(date));
		}
	}

	@Override
	public boolean isSortable() {
		return true;
	}

	@Override
	public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean ascending) {
		return Comparators.compare((Object) parseDate(obj1), (Object) parseDate(obj2));
	}

	/**
	 * Formats through the current formats of the preferences, so a changed format shows on the
	 * next repaint.
	 */
	@NotNull
	private String formatDate(@NotNull Date date) {
		final DateFormatProvider formats = formatSource.getLayout();
		return formatSource.getModel().format(date, new DateFormatter() {
			@Override
			public String formatDateTime(Date value) {
				return formats.getDateTimeFormat().format(value);
			}

			@Override
			public String formatTime(Date value) {
				return formats.getTimeFormat().format(value);
			}
		});
	}
}
