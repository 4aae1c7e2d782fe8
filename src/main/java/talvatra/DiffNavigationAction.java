/*
 * Opens a SearchReplaceDialog with flag false on the pane's current view and stores the dialog's
 * searcher in results once the dialog reports an option. Two NavigationAction children, made in
 * the constructor, reuse that stored searcher to step through matches via navigate, or reopen the
 * dialog while none is stored. updateEnabled refreshes both children together with this action,
 * and the applying flag stops navigate from re-entering itself.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class DiffNavigationAction extends SelectionDependentAction {
    /**
     * Holds the last non-null TextSearcher from the dialog; it stays empty until the first search.
     */
    final ObjectHolder2 results = new ObjectHolder2();    
    private final Action2 nextAction;
    private final Action2 prevAction; 
    private final DialogDisplayer settings;
    final DiffPane pane;
    private final DiffContext context;

    private boolean applying;

    public DiffNavigationAction(@NotNull final DiffPane pane, @NotNull DiffContext context, 
        @NotNull DialogDisplayer settings) {
        super(pane);
        this.pane = pane;
        this.context = context;
        this.settings = settings;
        // The children exist before addListener and updateEnabled run, so updateEnabled never
        // meets null child fields here.
        this.nextAction = this.createAction(true);
        this.prevAction = this.createAction(false);
        pane.addListener(this);
        this.updateEnabled();
    }
    
    @Override
    protected boolean isApplicable(TextView view) {
        return true;
    }

    @Override
    protected void applyTo(TextView view) {
        TextView current = Log2.requireNonNull(pane.getCurrent());
        SearchReplaceDialog dialog = new SearchReplaceDialog(false, current, context, settings);
        dialog.show((DialogOptionHandler) (option -> {
            TextSearcher searcher = dialog.getPath();
            // A null searcher leaves the previously stored searcher in place.
            if (searcher == null) {
                return;
            }
            results.setValue(searcher);
        }));
    }

    @Override
    public void updateEnabled() {
        super.updateEnabled();
        this.nextAction.updateEnabled();
        this.prevAction.updateEnabled();
    }

    @NotNull
    public Action2 getNextAction() {
        Action2 nextAction = this.nextAction;
        if (nextAction == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return nextAction;
    }

    @NotNull
    public Action2 getPrevAction() {
        Action2 prevAction = this.prevAction;
        if (prevAction == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return prevAction;
    }

    private Action2 createAction(boolean next_) {
        return new NavigationAction(this, next_);
    }

    final void navigate(boolean next_, TextSearcher result_) {
        // Re-entrancy guard: a nested call during a search step returns at once, and finally
        // clears the flag even if the search throws.
        if (applying) {
            return;
        }
        applying = true;
        try {
            TextView current = Log2.requireNonNull(pane.getCurrent());
            // next_ true calls findPrevious and false calls findNext, so the child built with true
            // steps through findPrevious.
            if (next_) {
                result_.findPrevious(current, results);
            }
            else {
                result_.findNext(current, results);
            }
        }
        finally {
            applying = false;
        }
    }
}
