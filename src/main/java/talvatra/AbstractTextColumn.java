/*
 * Shows and sorts a column by one string per row: fillValue appends getText, and compare orders by
 * it, first with compareObjects and then with compareNaturally.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Column whose cell is one plain string: subclasses give the text through getText, which is used
 * for display and for sorting alike.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractTextColumn extends AbstractLabelProvider
{
	protected AbstractTextColumn(@NotNull String name) {
		super(name);
	}

	@Override
	public abstract String getText(@NotNull Object obj);

	@Override
	protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt_) {
		rt_.append(getText(obj));
	}

	@Override
	public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
		String str1 = getText(obj1);
		String str2 = getText(obj2);

		// The same reference, which includes both texts being null, counts as equal without
		// calling the comparators.
		if (str1 == str2) {
			return 0;
		}

		int compared = Comparators.compareObjects(str1, str2);

		if (compared != 0) {
			return Comparators.applyOrder(compared, reverse);
		}

		// Reached only when compareObjects ties, so compareNaturally breaks ties between texts
		// that the first comparison counts as equal.
		compared = Comparators.compareNaturally(str1, str2);

		return Comparators.applyOrder(compared, reverse);
	}
}
