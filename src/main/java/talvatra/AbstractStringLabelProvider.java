package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Column whose cell content is one plain string, used both for display and for sorting.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractStringLabelProvider extends AbstractLabelProvider
{
	protected AbstractStringLabelProvider(@NotNull String name) {
		super(name);
	}

	@Override
	protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt_) {
		// No styling is applied; the cell shows getText2 exactly.
		rt_.append(getText2(obj));
	}

	protected abstract String getText2(@NotNull Object value);

	@Override
	public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
		String str1 = getText2(obj1);
		String str2 = getText2(obj2);

		// Reference check: the same instance, or both null, counts as equal without further work.
		if (str1 == str2) {
			return 0;
		}

		// A nonzero result is returned before the reverse flag is applied, so only the
		// natural-order fallback honours reverse.
		int compared = Comparators.compareObjects(str1, str2);

		if (compared != 0) {
			return compared;
		}

		// Natural ordering is used only when compareObjects reports the two strings as equal.
		compared = Comparators.compareNaturally(str1, str2);

		return Comparators.applyOrder(compared, reverse);
	}
}
