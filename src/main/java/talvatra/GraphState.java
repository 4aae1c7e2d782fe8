package talvatra;

/**
 * The state of a revision graph that its actions work on: the two display toggles (dead tags and
 * branches, joined locations), the merge info found in the graph, and which colouring is shown.
 */
public interface GraphState extends ToggleOptions, MergeDetectionModel, RootSelectionState {
    /**
     * Whether the graph shows the default (branch) colouring.
     */
    boolean isListView();

    /**
     * Switches to the default (branch) colouring.
     */
    void load();

    /**
     * Drops the merge info found so far and rebuilds the graph.
     */
    void resetFilters();
}
