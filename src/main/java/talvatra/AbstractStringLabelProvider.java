package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;

/**
 * Column whose cell content is one plain string, used both for display and for sorting. A column
 * over one row type T gives the string through getText(T) and may append a description after it.
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public abstract class AbstractStringLabelProvider<T extends Named> extends AbstractLabelProvider
{
	protected AbstractStringLabelProvider(@NotNull String name) {
		super(name);
	}

	@Override
	protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt_) {
		// No styling is applied to the string itself; a description may follow it.
		rt_.append(getText2(obj));
		if (obj instanceof Named) {
			describe((T) obj, rt_);
		}
	}

	/**
	 * Columns that take rows as Object override this; the others override getText(T).
	 */
	protected String getText2(@NotNull Object value) {
		return getText((T) value);
	}

	/**
	 * The row's string; its name unless a column says otherwise.
	 */
	protected String getText(@NotNull T row) {
		return row.getName();
	}

	/**
	 * Appends a description of the row after its string; none by default.
	 */
	public void describe(@NotNull T row, @NotNull ActionBuilder rt) {
	}

	@Override
	public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
		String str1 = getText2(obj1);
		String str2 = getText2(obj2);

		// Reference check: the same instance, or both null, counts as equal without further work.
		if (str1 == str2) {
			return 0;
		}

		int compared = Comparators.compareObjects(str1, str2);

		if (compared != 0) {
			return Comparators.applyOrder(compared, reverse);
		}

		// Natural ordering is used only when compareObjects reports the two strings as equal.
		compared = Comparators.compareNaturally(str1, str2);

		return Comparators.applyOrder(compared, reverse);
	}
}
