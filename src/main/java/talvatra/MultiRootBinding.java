/*
 * Binds one change set to several roots. It keeps its own copy of the given list, so later changes
 * to the caller's list do not reach it, and it exposes that copy read-only as its root bindings.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A change set binding for a selection with several roots: one root binding per root.
 */
public final class MultiRootBinding extends ChangeSetBinding {
	@NotNull
	private final List roots;

	public MultiRootBinding(@NotNull List roots, @NotNull ChangeSet changeSet) {
		super(changeSet);
		this.roots = new ArrayList(roots);
	}

	@NotNull
	public List getRoots() {
		// Callers get a view, not a copy: it cannot be modified, but it stays in step with the
		// internal list.
		return Collections.unmodifiableList(roots);
	}

	@NotNull
	@Override
	public List getRootBindings() {
		return getRoots();
	}
}
