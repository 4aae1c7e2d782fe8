/*
 * Runs a refresh of all locations of one cache owner through the refresh manager. It also decides
 * whether the command is applicable from three conditions: the active flag, the suppressed flag
 * and the provider's transactions mode. Each setter stores its flag and calls updateState, so
 * applicability is re-evaluated at once. The provider listener covers changes that come from the
 * view itself.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The refresh command of the Transactions view: running it asks the refresh manager to refresh
 * every location the view watches. It is offered while it is active and the view shows
 * transactions, and is suppressed while a refresh is in progress; its status text describes what
 * it would do or what is going on.
 */
abstract class ToggleableCommandAction extends Action2 {
    @NotNull
    private final TransactionItemProvider provider;
    @NotNull
    private final CacheOwner owner;
    @NotNull
    private final RefreshManager manager;
    /**
     * Starts true, so a new command is offered as soon as the view shows transactions.
     */
    private boolean active = true;
    /**
     * Starts false; both this flag and active must allow the command before the provider is even
     * consulted.
     */
    private boolean suppressed;

    protected ToggleableCommandAction(@NotNull TransactionItemProvider provider, @NotNull CacheOwner owner,
                                      @NotNull RefreshManager manager) {
        this.provider = provider;
        this.owner = owner;
        this.manager = manager;
        setStatus(TransactionLabels.getRefreshDescription());
        // The view's changes, such as its gaining or losing the focus, decide again whether it is
        // offered.
        provider.addListener(this::updateState);
    }

    @Override
    protected void execute() {
        manager.refreshAll(owner, RefreshType.MANUAL, true);
    }

    @Override
    protected boolean isApplicable() {
        // The && operator stops early, so the provider is queried only while the command is active
        // and not suppressed.
        return active && !suppressed && provider.isTransactionsMode();
    }

    /**
     * Shows the text as the command's description and tool tip.
     */
    public void setStatus(String text) {
        setDescription(text);
        setTooltip(text);
    }

    /**
     * Keeps the command from running, e.g. while a refresh is in progress.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        // updateState runs even when the value did not change, so a repeated call only
        // re-evaluates the same state.
        updateState();
    }

    /**
     * An inactive command, e.g. of a disposed view, is never offered again until activated.
     */
    public void setActive(boolean active) {
        this.active = active;
        updateState();
    }
}
