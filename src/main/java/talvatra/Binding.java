package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Ties a change set's part of the selection tree to the file node of one working-copy root.
 */
public interface Binding {
	/**
	 * The root file node this binding is tied to.
	 */
	@NotNull
	FileNode2 binding();
}
