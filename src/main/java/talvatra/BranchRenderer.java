/*
 * execute reloads the graph state and then reads isListView again to set the selection. The button
 * therefore shows the state after loading, whatever the click did.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Radio action for the default colouring of the revision graph, which colours the nodes by their
 * branch; it is selected while that colouring is shown.
 */
final class BranchRenderer extends ActionBase<LogSelection> {
    @NotNull
    private final GraphState state;

    public BranchRenderer(@NotNull LogSelection selection, @NotNull GraphState state, @NotNull DialogDisplayer displayer) {
        super(selection);
        this.state = state;
        setRadio(true);
        setSelected(state.isListView());
        init();
    }

    @Override
    protected void execute(@NotNull LogSelection selection) {
        state.load();
        setSelected(state.isListView());
    }
}
