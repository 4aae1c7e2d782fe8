/*
 * Runs processItem over a stored Iterable once the ValuePicker base has its value. start stores
 * the items and fetches the value from a callback. startWithItems presets the value to a marker
 * item, which processRemaining then leaves out. One of the two starts must run before
 * processRemaining, or items is null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class IterableJob<T> extends ValuePicker {
	private Iterable items;
	private Object skipItem;

	protected abstract void processItem(Object item) throws AppException;

	protected IterableJob(String title, String message, String name, @NotNull DialogDisplayer displayer) {
		super(title, message, name, displayer);
	}

	public final void start(@NotNull Iterable items, ValueCallback source) {
		this.items = items;
		fetch(source);
	}

	public final void startWithItems(@NotNull Object markerItem, @NotNull Iterable items, Runnable continuation) {
		skipItem = markerItem;
		this.items = items;
		setValueThen(markerItem, continuation);
	}

	protected final void processRemaining() throws AppException {
		for (Object item : items) {
			// The comparison is by reference, so an item that equals the marker but is a different
			// object is still processed.
			if (item == skipItem)
				continue;
			processItem(item);
		}
	}

}
