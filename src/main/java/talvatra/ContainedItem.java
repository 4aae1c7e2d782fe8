package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base class of {@link ChainedList} entries. Keeps a reference to its container and its content. */
public abstract class ContainedItem {
	private ChainedList container;
	private final ItemContent content;

	/** Creates the entry and adds it to the given container. */
	protected ContainedItem(final @NotNull ChainedList container, final @NotNull ItemContent content) {
		this.container = container;
		this.content = content;
		// The entry registers itself while its constructor is still running, so subclass fields
		// are not yet initialised when addNode runs.
		container.addNode(this);
	}

	@Override
	public final @NotNull String toString() {
		return content.toString();
	}

	/** The list this entry belongs to, or {@code null} after {@link #detach()}. */
	public final @Nullable ChainedList getContainer() { return container; }

	/** Detaches the list entry from its current container.  */
	public final void detach() { container = null; }

	public final @NotNull ItemContent getContent() { return content; }

	/** Convenience method for {@link ChainedList#getNext(ContainedItem)}, feeding in
	 * {@code this}. */
	public final ContainedItem getNext() { return container == null ? null : container.getNext(this); }

	/** Convenience method for {@link ChainedList#getPrevious(ContainedItem)}, feeding in {@code this}. */
	public final ContainedItem getPrevious() { return container == null ? null : container.getPrevious(this); }
}
