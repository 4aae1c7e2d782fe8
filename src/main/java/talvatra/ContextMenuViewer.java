/*
 * A GroupField list that labels each item with the name of its MenuEntry and keeps a reference to
 * the ContextMenuPanel that created it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ContextMenuViewer extends GroupField {

	final ContextMenuPanel owner;

	ContextMenuViewer(final ContextMenuPanel owner, final String label, final Composite parent) {
		super(label, parent);

		this.owner = owner;
	}

	@NotNull
	protected String getEntryName(@NotNull final MenuEntry entry) {
		final String name = entry.name;
		return name;
	}

	@NotNull
	@Override
	protected String toLabel(@NotNull final Object item) {
		// Every item has to be a MenuEntry, otherwise this cast throws ClassCastException.
		final String name = getEntryName((MenuEntry)item);
		return name;
	}
}
