/*
 * A column base that draws and sorts by a long that subclasses take from each item through
 * getRevision; items are cast to T without a check.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Column whose cell is a number taken from each row item; it shows the number and sorts by it.
 */
public abstract class AbstractKeyProvider<T> extends AbstractLabelProvider
{
	protected AbstractKeyProvider(@NotNull String name) {
		super(name);
	}

	protected abstract long getRevision(@NotNull T item);

	@SuppressWarnings("unchecked")
	@Override
	protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt) {
		rt.append(String.valueOf(getRevision((T) obj)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean reverse) {
		// Sorts numerically on the long values, so 9 comes before 10, whereas comparing the text
		// that fillValue appends would put 10 first.
		return Comparators.applyOrder(Comparators.compareLongs(getRevision((T) obj1), getRevision((T) obj2)), reverse);
	}
}
