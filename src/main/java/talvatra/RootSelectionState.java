/*
 * A getter and setter pair for one flag about selecting the graph's root.
 */
package talvatra;

/**
 * Whether the root of the graph may be selected.
 */
public interface RootSelectionState {
	boolean isRootSelectionAllowed();

	void setRootSelectionAllowed(boolean allowed);
}
