/*
 * A FileTreeNode that takes its label from the Labeled and its children from a private copy of the
 * roots.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Groups the roots of a selection that has more than one root (or none) under one node, labelled
 * like the projects they belong to.
 */
public final class CompositeNode extends FileTreeNode {
	@NotNull
	private final List roots;
	@NotNull
	private final Labeled projects;

	public CompositeNode(@NotNull List roots, @NotNull Labeled projects) {
		// The label given to the super constructor is made non-null with nullToEmpty, while
		// getLabel below returns the raw label, which may be null.
		super(StringUtils.nullToEmpty(projects.getLabel()), null, roots, Collections.<StatusEntry2>emptyList());
		// Copied, so later changes to the caller's list do not change the children.
		this.roots = new ArrayList(roots);
		this.projects = projects;
	}

	@Override
	public String getLabel() {
		return projects.getLabel();
	}

	@Override
	public List getChildren() {
		// Callers get a read-only view; adding to it throws UnsupportedOperationException.
		return Collections.unmodifiableList(roots);
	}

	@Override
	public String toString() {
		return "composite: " + roots.size() + " roots";
	}
}
