/*
 * Action that hands both its enable check and its execution to a column. The column decides
 * through matches whether the selection applies and through run what happens. As with the other
 * log actions, a factory returns null unless the log fetcher reports expired.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DelegatingAction extends ActionBase<LogSelection> {
    private final ColumnBase delegate;

    @Nullable
    public static DelegatingAction create(ColumnBase delegate, @NotNull LogSelection selection) {
        final Expirable root = selection.getRepositoryContext().getLogFetcher();
        if (!root.isExpired())
            return null;
        return new DelegatingAction(selection, delegate);
    }

    private DelegatingAction(@NotNull LogSelection selection, @NotNull ColumnBase delegate) {
        super(selection);
        this.delegate = delegate;
        // The refresh runs after the delegate is stored, because isEnabled reads it.
        refreshEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull LogSelection selection) {
        if (selection.isEnabled())
            return false;
        // Apart from the selection's own enabled flag, enablement is exactly the column's matches
        // result for this selection.
        return delegate.matches(selection);
    }

    @Override
    protected boolean isAllowed(@NotNull LogSelection selection) {
        return isEnabled(selection);
    }

    @Override
    protected void execute(@NotNull LogSelection selection) {
        delegate.run(selection);
    }
}
