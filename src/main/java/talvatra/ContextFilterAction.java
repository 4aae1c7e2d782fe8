/*
 * Ignores the selection in both checks: enablement reads the graph's merge ranges, and executing
 * calls resetFilters.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Clears the merge info shown in the revision graph; enabled while the graph has merge ranges.
 */
final class ContextFilterAction extends ActionBase<LogSelection> {
    @NotNull
    private final GraphState state;

    public ContextFilterAction(@NotNull GraphState state, @NotNull LogSelection selection) {
        super(selection);
        this.state = state;
        // Called after state is set, because the first enablement check reads it.
        init();
    }

    @Override
    protected boolean isEnabled(@NotNull LogSelection selection) {
        return !state.getMergeRanges().getRanges().isEmpty();
    }

    @Override
    protected void execute(@NotNull LogSelection selection) {
        state.resetFilters();
    }
}
